/*
 * Receives a named event with a boolean flag and a map of parameters.
 */
package io.dcloud.uniappxv;

import java.util.HashMap;

public interface EventDispatcher {
   void dispatch(String name, boolean flag, HashMap<String, Object> params);
}
