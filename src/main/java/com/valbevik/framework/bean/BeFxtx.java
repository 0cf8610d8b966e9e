/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.valbevik.framework.bean;

import java.io.Serializable;

public class BeFxtx implements Serializable {
}
