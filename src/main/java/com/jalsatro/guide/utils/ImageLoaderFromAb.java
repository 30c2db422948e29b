/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalsatro.guide.utils;

public class ImageLoaderFromAb {
}
