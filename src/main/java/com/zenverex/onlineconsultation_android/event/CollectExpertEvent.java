/*
 * Empty class with no fields or methods, so its type alone carries meaning.
 */
package com.zenverex.onlineconsultation_android.event;

public class CollectExpertEvent {
}
