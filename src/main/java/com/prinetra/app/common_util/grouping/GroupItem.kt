/*
 * Wraps any value with a group tag and an index, so that one flat list can hold several kinds of
 * rows. The companion builds lists whose items share one group and index. It then answers
 * positional questions by scanning in list order: an item's rank within its group, how many
 * earlier items share its index, runs of matching items, and the neighbours of a position bounded
 * by a group. Matching against current uses equals, which this class does not override, so a scan
 * finds that same instance and not an equal-looking one.
 */
package com.prinetra.app.common_util.grouping

class GroupItem {

    var index: Int = 0

    var group: Int = 0

    var value: Any? = null

    constructor()

    constructor(index: Int, group: Int, value: Any?) {
        this.index = index
        this.group = group
        this.value = value
    }

    /**
     * Changes this item and returns it, so that construction and indexing can be chained as
     * buildList does.
     */
    fun withIndex(index: Int): GroupItem {
        this.index = index
        return this
    }

    /**
     * Both shorter constructors leave index at 0, and callers set it afterwards through withIndex.
     */
    constructor(value: Any?) : this(0, 0, value)

    constructor(group: Int, value: Any?) : this(0, group, value)

    companion object {
        fun create(group: Int, value: Any?) = GroupItem(group, value)
        fun createDefault(value: Any?) = create(0, value)

        // Every element of value gets the same group and index, and a null list gives an empty
        // result.
        fun buildList(index: Int, group: Int, value: List<Any>?): List<GroupItem> {
            val result = ArrayList<GroupItem>()
            value?.let {
                it.forEach {
                    result.add(GroupItem(group, it).withIndex(index))
                }
            }
            return result
        }

        fun buildListInGroup(group: Int, value: List<Any>?) = buildList(0, group, value)
        fun buildListDefault(value: List<Any>?) = buildListInGroup(0, value)

        fun indexInGroupAt(list: List<GroupItem>, index: Int) = indexInGroup(list, list[index])

        // current 在同组元素中的位置（从 0 开始）
        fun indexInGroup(list: List<GroupItem>, current: GroupItem): Int {
            // Starts at -1, so the first same-group item, or current itself if it comes first,
            // yields 0. For groups [0,1,0,1] with current as the last item, the earlier group-1
            // item makes 0 and current makes 1. If current is absent, the result is the number of
            // same-group items minus one.
            var result = -1
            for (i in 0 until list.size) {
                val item = list[i]
                when (item) {
                    current -> {
                        ++result
                        break
                    }
                    else -> {
                        if (item.group == current.group)
                            ++result
                    }
                }
            }
            return result
        }

        fun countSameIndexInGroupAt(list: List<GroupItem>, index: Int) =
            countSameIndexInGroup(list, list[index])

        // current 之前与其同组且同 index 的元素个数
        fun countSameIndexInGroup(list: List<GroupItem>, current: GroupItem): Int {
            // Counts from 0 and stops at current without counting it; if current is absent, every
            // match in the list is counted.
            var result = 0
            for (i in 0 until list.size) {
                val item = list[i]
                when (item) {
                    current -> break
                    else -> {
                        if (item.group == current.group && item.index == current.index)
                            ++result
                    }
                }
            }
            return result
        }

        fun countSameIndexAt(list: List<GroupItem>, index: Int) =
            countSameIndex(list, list[index])

        // current 之前与其同 index 的元素个数
        fun countSameIndex(list: List<GroupItem>, current: GroupItem): Int {
            var result = 0
            for (i in 0 until list.size) {
                val item = list[i]
                when (item) {
                    current -> break
                    else -> {
                        // Unlike countSameIndexInGroup, the group is ignored here.
                        if (item.index == current.index)
                            ++result
                    }
                }
            }
            return result
        }

        // 按连续属于 group 的元素分段，返回各段的 value
        fun <T> runsOfGroup(list: List<GroupItem>, group: Int): List<List<T>> {
            val result = ArrayList<List<T>>()
            var item: ArrayList<T>? = null
            // Any item of another group closes the open run, so groups [1,1,0,1] with group 1 give
            // two runs, [v0,v1] and [v3]. The cast to T is not checked at runtime, so a wrong T
            // fails only where the values are read.
            list.forEach { groupItem ->
                when (groupItem.group) {
                    group -> {
                        if (item == null) {
                            item = ArrayList()
                            result.add(item!!)
                        }
                        item!!.add(groupItem.value as T)
                    }
                    else -> {
                        if (item != null) {
                            item = null
                        }
                    }
                }
            }
            return result
        }

        // 按连续满足 index 与 group 的元素分段，返回各段的 value
        fun <T> runsOfIndexAndGroup(list: List<GroupItem>, index: Int, group: Int): List<List<T>> {
            val result = ArrayList<List<T>>()
            var item: ArrayList<T>? = null
            list.forEach { groupItem ->
                when {
                    groupItem.index == index && groupItem.group == group -> {
                        if (item == null) {
                            item = ArrayList()
                            result.add(item!!)
                        }
                        item!!.add(groupItem.value as T)
                    }
                    else -> {
                        if (item != null) {
                            item = null
                        }
                    }
                }
            }
            return result
        }

        fun <T> valuesInGroups(list: List<GroupItem>, groups: List<Int>): List<T> {
            val result = ArrayList<T>()
            // The result keeps list order rather than the order of groups, and repeated entries in
            // groups change nothing.
            list.forEach { groupItem ->
                if (groups.contains(groupItem.group)) {
                    result.add(groupItem.value as T)
                }
            }
            return result
        }

        // position 之后（isNext）或之前紧邻的、属于 group 的连续元素
        fun adjacentInGroup(
            list: List<GroupItem>,
            group: Int,
            position: Int,
            isNext: Boolean
        ): List<GroupItem> {
            val result = ArrayList<GroupItem>()

            // The item at position is never included; position -1 scans from the start and
            // position list.size scans from the end.
            if (isNext) {
                for (i in position + 1 until list.size) {
                    val item = list[i]
                    if (item.group == group)
                        result.add(item)
                    else
                        break
                }
            } else {
                for (i in position - 1 downTo 0) {
                    val item = list[i]
                    if (item.group == group)
                        // Inserting at the front keeps the result in list order while scanning
                        // backwards: for groups [2,2,0] with group 2 and position 2, the result is
                        // items 0 and 1 in that order.
                        result.add(0, item)
                    else
                        break
                }
            }
            return result
        }

        // position 之后（isNext）或之前、直到遇到 group 元素为止的连续元素
        fun adjacentUntilGroup(
            list: List<GroupItem>,
            group: Int,
            position: Int,
            isNext: Boolean
        ): List<GroupItem> {
            val result = ArrayList<GroupItem>()
            if (isNext) {
                for (i in position + 1 until list.size) {
                    val item = list[i]
                    // This is the reverse test of adjacentInGroup: items are collected while they
                    // are not in group, so groups [1,0,0,1] scanned forward from position 0 give
                    // items 1 and 2.
                    if (item.group == group)
                        break
                    result.add(item)
                }
            } else {
                for (i in position - 1 downTo 0) {
                    val item = list[i]
                    if (item.group == group)
                        break
                    result.add(0, item)
                }
            }
            return result
        }

    }

}
