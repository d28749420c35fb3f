/*
 * Holds a category name and id; hashCode multiplies the name's hash by 31, then adds the id.
 */
package me.belnovo.zhibo.bean.tvwall

data class KKTVChannelInfo(val categoryName: String,
                           val categoryId: Int){

    override fun hashCode(): Int {
        return (categoryName.hashCode())*31 + categoryId
    }
}
