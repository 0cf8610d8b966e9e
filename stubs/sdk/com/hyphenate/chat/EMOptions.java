/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: options given to EMClient.init.
 */
package com.hyphenate.chat;

public class EMOptions {
}
