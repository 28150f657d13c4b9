package io.dcloud.uniappxv

/**
 * A tap on a tab bar: on the item at index, or on the middle button.
 */
sealed interface TabBarEvent

data class TabBarItemClick(val index: Int) : TabBarEvent

object TabBarMidButtonClick : TabBarEvent {
    override fun toString(): String = "MidButtonClick"
}
