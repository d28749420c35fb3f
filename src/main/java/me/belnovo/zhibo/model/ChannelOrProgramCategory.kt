/*
 * Represents a category identified only by its name: two instances are equal exactly when their
 * names match, and the hash adds 217 to the name's hash, so equal names always hash alike.
 */
package me.belnovo.zhibo.model

import java.io.Serializable

data class ChannelOrProgramCategory(val name: String) : Serializable {
    override fun equals(other: Any?): Boolean {
        var eq = false
        if (other is ChannelOrProgramCategory) {
            eq = this.name == other.name
        }
        return eq
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        val prime = 217 //魔法数
        return prime + result
    }
}
