/*
 * Lets a two-argument callback pass each PerformanceMeasure and string, with a captured name and
 * UTSArray, to Performance.filterByName when id is 0 or to filterByType for any other id.
 */
package io.dcloud.uniappxv.vue.shared;

import io.dcloud.uts.UTSArray;

public final class PerformanceInvoker implements  kotlin.jvm.functions.Function2  {
public final UTSArray values;
public final String name;
public final int id;
public PerformanceInvoker(String str,UTSArray uTSArray,int i) {
    this.id = i;
this.name = str;
this.values = uTSArray;}

@Override public Object invoke(Object a1,Object a2) {
switch (id) {
case 0: Performance.filterByName(name, values, (PerformanceMeasure)a1, (String)a2); return kotlin.Unit.INSTANCE;
default: Performance.filterByType(name, values, (PerformanceMeasure)a1, (String)a2); return kotlin.Unit.INSTANCE;
}
}
}
