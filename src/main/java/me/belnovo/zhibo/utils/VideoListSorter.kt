/*
 * Sorts video entries in place, in ascending orderId, using a singleton comparator.
 */
package me.belnovo.zhibo.utils

import java.util.Collections

import me.belnovo.zhibo.bean.ChooseNumBean.vodDataList

/**
 * Utils to sort video list
 *
 */
object VideoListSorter {
    @JvmField
    val instance = this

    object OrderIdComparator : Comparator<vodDataList.videoDataList> {
        override fun compare(v1: vodDataList.videoDataList, v2: vodDataList.videoDataList): Int {
            return when {
                v1.orderId > v2.orderId -> 1
                v1.orderId < v2.orderId -> -1
                else -> 0
            }
        }

    }
    /**
     * Collections.sort changes the list passed in, so the runtime list must be mutable. The sort
     * is stable, so entries with equal orderId keep their relative order.
     */
    fun sortByOrderId(list: List<vodDataList.videoDataList>){
        Collections.sort(list, OrderIdComparator)
    }
}
