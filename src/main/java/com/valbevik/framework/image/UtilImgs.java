/*
 * Declares an empty public class with no fields or methods.
 */
package com.valbevik.framework.image;

public class UtilImgs {

}
