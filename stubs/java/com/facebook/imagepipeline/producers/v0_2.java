// Stand-in for Fresco's obfuscated producer-listener base interface.
package com.facebook.imagepipeline.producers;

public interface v0_2 {
}
