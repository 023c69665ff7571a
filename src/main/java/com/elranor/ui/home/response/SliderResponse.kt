/*
 * Gives slider items a named list type by extending ArrayList, and each override simply forwards
 * to the inherited version, so it behaves like a plain list.
 */
package com.elranor.ui.home.response

class SliderResponse : java.util.ArrayList<SliderResponseItem>() {

    override val size: Int
        get() = super.size

    override fun contains(element: SliderResponseItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SliderResponseItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SliderResponseItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SliderResponseItem): Boolean {
        return super.remove(element)
    }

    /**
     * Later items shift left, and an index outside 0 until size throws IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): SliderResponseItem {
        return super.removeAt(index)
    }

}
