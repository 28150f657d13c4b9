/*
 * Binds one Map into a two-argument function; the id picks one of four helpers, and each case
 * casts the arguments to that helper's types.
 */
package io.dcloud.uniappxv.vue.shared;

import io.dcloud.uts.Map;

import uts.sdk.modules.DCloudUniNetwork.NetworkManager;

public final class MapBiFunction implements  kotlin.jvm.functions.Function2  {
public final Map map;
public final int id;
public MapBiFunction(Map map,int i) {
    this.id = i;
this.map = map;}

@Override public Object invoke(Object a1,Object a2) {
switch (id) {
case 0: return IndexKt.putEntry(map, a1, (String)a2);
case 1: return IndexKt.putEntryCopy(map, a1, (String)a2);
case 2: return NetworkManager.b(map, (String)a1, (Number)a2);
// Any other id, negatives included.
default: return NetworkManager.d(map, a1, (String)a2);
}
}
}
