/*
 * Two-valued mode choosing between a whole hierarchy and the target alone.
 */
package io.dcloud.uniappxv;

public enum HierarchyMode {
    Hierarchy,
    TargetOnly
}
