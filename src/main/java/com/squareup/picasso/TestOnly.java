package com.squareup.picasso;

/**
 * Indicates that the annotated element should only be accessed from test code.
 */
public @interface TestOnly {

}
