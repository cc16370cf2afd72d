/*
 * Empty class with no data; ExpertFragment subscribes to it on the main thread to reload
 * hospitals.
 */
package com.zenverex.onlineconsultation_android.event;

public class LoginEvent {
}
