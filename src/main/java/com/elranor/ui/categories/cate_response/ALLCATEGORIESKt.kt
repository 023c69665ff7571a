package com.elranor.ui.categories.cate_response

fun ALLCATEGORIES.toMap(): Map<Int, String> {
    val map = mutableMapOf<Int, String>()

    // The JVM does not fix the order of declaredFields, so map order, and with it the grid order,
    // is not guaranteed.
    ALLCATEGORIES::class.java.declaredFields.forEach { field ->
        field.isAccessible = true
        // A field whose name is not numeric throws NumberFormatException here.
        val key = field.name.toInt() // Get field name as key
        val value = field.get(this) as String // Get field value
        map[key] = value
    }

    return map
}
