/** Stand-in for org.dalsano.webrtc.CalledByNative (WebRTC native library not available): marks Java methods the native engine calls. */
package org.dalsano.webrtc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
