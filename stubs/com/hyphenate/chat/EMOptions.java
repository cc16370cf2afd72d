// Stand-in for the Hyphenate chat SDK: start-up options (none needed by the in-process service).
package com.hyphenate.chat;

public class EMOptions {
}
