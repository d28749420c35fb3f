/*
 * Wraps one channel or program, taken from up to five nullable source beans, behind a single set
 * of properties. Derived values such as cid, pid, ptypeid, pname, logos and thumbnails read the
 * first non-null source in a fixed order. The cid, pid, ptypeid and pname setters write through to
 * every source that is present and also to a backing field, which the getters fall back to when no
 * source supplies a value. ctype classifies the pair by which slots are filled, and name, equals
 * and isChannelVod branch on the same presence checks. The secondary constructors and ofChannel
 * differ only in which slots they fill.
 */
package me.belnovo.zhibo.model

import java.io.Serializable
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.DianboBean
import me.belnovo.zhibo.bean.IPTVChannelInfo
import me.belnovo.zhibo.bean.TvWallListBean

data class ChannelProgramPair(val channelInfo: ChannelInfo?,
                              val iptvChannelInfo: IPTVChannelInfo.chns?,
                              val dianboProgramInfo: DianboBean.list.programList?,
                              val programData: TvWallListBean.pgs?,
                              var vodProgram: ChooseNumBean.vodDataList?) : Serializable {
    /**
     * The channelInfo id wins over the IPTV cid; the backing field is read only when neither
     * yields a value, as with the no-argument constructor.
     */
    var cid: String? = null
        get() = this.channelInfo?.channelId ?: this.iptvChannelInfo?.cid ?: field
        set(value) {
            this.channelInfo?.channelId = value
            this.iptvChannelInfo?.cid = value
            field = value
        }
    var pid: String? = null
        get() = this.dianboProgramInfo?.programId ?: this.programData?.programId ?: field
        set(value) {
            this.dianboProgramInfo?.programId = value
            this.programData?.programId = value
            field = value
        }
    var ptypeid: String? = null
        get() = this.dianboProgramInfo?.typeId ?: this.programData?.typeId ?: field
        set(value) {
            this.dianboProgramInfo?.typeId = value
            this.programData?.typeId = value
            field = value
        }

    /**
     * Reads programData.number first, then vodProgram's secNum converted to text.
     */
    var secNumber: String? = null
        get() = this.programData?.number  ?: this.vodProgram?.secNum?.toString()
        set(value) {field=value}

    /**
     * vodProgram's secId takes precedence over any stored value.
     */
    var secid: Int? = null
        get() = this.vodProgram?.secId ?: field

    /**
     * Falls back to the stored field, which is empty until it is set, so a pair with no program
     * sources reads as "".
     */
    var pname: String = ""
        get() = this.dianboProgramInfo?.name ?: this.programData?.sn ?: field
        set(value) {
            this.dianboProgramInfo?.name = value
            this.programData?.sn = value
            field = value
        }

    /**
     * With every slot null, ctype can only come from cid or pid values set afterwards.
     */
    constructor() : this(null, null, null, null, null) {}

    /**
     * The parameter named dianboProgramInfo fills the vodProgram slot. So channel plus vod plus
     * programData gives ctype ZhiBo and isChannelVod true.
     */
    constructor(channelInfo: ChannelInfo?, dianboProgramInfo: ChooseNumBean.vodDataList?, programData: TvWallListBean.pgs?) : this(channelInfo, null, null, programData, dianboProgramInfo) {}

    constructor(channelInfo: ChannelInfo?, iptvChannelInfo: IPTVChannelInfo.chns?, programData: TvWallListBean.pgs?) : this(channelInfo, iptvChannelInfo, null, programData, null) {}

    constructor(channelInfo: ChannelInfo?, programData: TvWallListBean.pgs?) : this(channelInfo, null, null, programData, null) {}

    /**
     * Fills the dianbo slot and the vodProgram slot, so ctype is DianBo.
     */
    constructor(dianboProgramInfo: DianboBean.list.programList?, tvwallProgram: ChooseNumBean.vodDataList?) : this(null, null, dianboProgramInfo, null, tvwallProgram) {}

    constructor(iptvChannelInfo: IPTVChannelInfo.chns?, dianboProgramInfo: ChooseNumBean.vodDataList?, programData: TvWallListBean.pgs?) : this(null, iptvChannelInfo, null, programData, dianboProgramInfo) {}

    constructor(iptvChannelInfo: IPTVChannelInfo.chns?, programData: TvWallListBean.pgs?) : this(null, iptvChannelInfo, null, programData, null) {}

    enum class Ctype {
        ZhiBo, LunBo, DianBo
    }

    /**
     * Checks run in order: if both sides have channelInfo, that decides; else if both have IPTV
     * info, their cid values decide; else the pair is equal only when this dianbo programId is
     * non-null and matches the other's.
     */
    override fun equals(obj: Any?): Boolean {
        var eq = false
        if (obj is ChannelProgramPair) { //非本类型直接是不相等的
            val other = obj
            if (other.channelInfo != null && this.channelInfo != null) {
                eq = this.channelInfo!!.equals(other.channelInfo)
            } else if (this.iptvChannelInfo != null && other.iptvChannelInfo != null) {
                eq = this.iptvChannelInfo!!.cid.equals(other.iptvChannelInfo!!.cid)
            } else if (this.dianboProgramInfo?.programId != null && this.dianboProgramInfo!!.programId!!.equals(other.dianboProgramInfo?.programId)) {
                eq = true
            }
        }
        return eq
    }

    /**
     * The dianbo slot outranks channelInfo, and channelInfo outranks vodProgram. A pair holding
     * both channelInfo and vodProgram is therefore ZhiBo, not DianBo. Only when no slot is filled
     * do the cid and pid fallbacks decide.
     */
    val ctype: ChannelProgramPair.Ctype?
        get() {
            val ctypeEnum: ChannelProgramPair.Ctype?
            if (this.dianboProgramInfo != null) {
                ctypeEnum = ChannelProgramPair.Ctype.DianBo
            } else if (this.channelInfo != null) {
                ctypeEnum = ChannelProgramPair.Ctype.ZhiBo
            } else if (this.iptvChannelInfo != null) {
                ctypeEnum = ChannelProgramPair.Ctype.LunBo
            } else if (this.vodProgram != null) {
                ctypeEnum = ChannelProgramPair.Ctype.DianBo
            } else if (this.cid != null) {
                ctypeEnum = ChannelProgramPair.Ctype.ZhiBo
            } else if (this.pid != null) {
                ctypeEnum = ChannelProgramPair.Ctype.DianBo
            } else {
                ctypeEnum = null
            }
            return ctypeEnum
        }

    val clogo: String?
        get() = this.channelInfo?.channelLogo ?: this.iptvChannelInfo?.logo

    val clogolarge: String?
        get() = this.channelInfo?.channelLogoLarge ?: this.iptvChannelInfo?.logo

    val cname: String
        get() = this.channelInfo?.shortChannelName ?: this.iptvChannelInfo?.name ?: ""

    /**
     * A channel VOD pair shows the programData title, or "" if it has none. Other DianBo pairs
     * show pname, and everything else shows the channel name.
     */
    val name: String
        get() = if (this.isChannelVod) this.programData?.sn ?: "" else if (this.ctype === ChannelProgramPair.Ctype.DianBo) this.pname else this.cname

    /**
     * channelInfo's answer is used whenever channelInfo exists; otherwise the IPTV answer is used,
     * and false if neither exists.
     */
    val hasHd: Boolean
        get() = (if (this.channelInfo != null) this.channelInfo!!.hasHd() else this.iptvChannelInfo?.hasHd()) ?: false


    val lunboVodVid: String?
        get() = this.programData?.vid


    val pnum: String?
        get() = this.programData?.number

    val pstarttime: Long?
        get() = this.programData?.cdate?.time


    /**
     * The TV-wall thumbnail is preferred over the dianbo thumbnail.
     */
    val pthumb: String?
        get() = this.programData?.thumb ?: this.dianboProgramInfo?.thumb

    val zhiboSourceUrls: List<ChannelInfo.channelLiveInfos>?
        get() = this.channelInfo?.channelLiveInfos

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * True only when an episode sits alongside either kind of channel, as in the constructors at
     * 85 and 93.
     */
    val isChannelVod: Boolean
        get() = this.vodProgram != null && (this.channelInfo != null || this.iptvChannelInfo != null)

    /**
     * Prints the five slots only, not the backing fields behind cid, pid and the other derived
     * values.
     */
    override fun toString(): String {
        return "ChannelProgramPair(channelInfo=${this.channelInfo}, iptvChannelInfo=${this.iptvChannelInfo}, dianboProgramInfo=${this.dianboProgramInfo}, programData=${this.programData}, vodProgram=${this.vodProgram})"
    }

    /**
     * Formats the given entry, not this pair's programData; a null argument yields a fixed message
     * instead of field values.
     */
    fun tvwallDataToString(tvwallData: TvWallListBean.pgs?): String {
        if (tvwallData == null) {
            return "TvWallData is null"
        } else {
            val sb = StringBuilder("TvWallData{")
            sb.append("cid=").append(tvwallData.cid).append(", ctry='").append(tvwallData.ctry).append('\'').append(", ishd=").append(tvwallData.ishd).append(", typeId=").append(tvwallData.typeId).append(", programId='").append(tvwallData.programId).append('\'').append(", number='").append(tvwallData.number).append('\'').append(", sn='").append(tvwallData.sn).append('\'')
                    .append(", cdate=").append(tvwallData.cdate).append(", cedate=")
                    .append(tvwallData.cedate).append(", flcate='")
                    .append(tvwallData.flcate).append('\'').append(", thumb='")
                    .append(tvwallData.thumb).append('\'').append(", weight=")
                    .append(tvwallData.weight).append(", nn='").append(tvwallData.nn)
                    .append('\'').append(", ndate=").append(tvwallData.ndate)
                    .append(", nedate=").append(tvwallData.nedate).append(", rank=")
                    .append(tvwallData.rank).append(", duration=")
                    .append(tvwallData.duration).append(", vid='").append(tvwallData.vid)
                    .append('\'').append(", epgExt='").append(tvwallData.epgExt)
                    .append('\'').append('}')
            return sb.toString()
        }
    }

    companion object {
        /**
         * Fills only channelInfo, so ctype is ZhiBo and name comes from the channel's short name.
         */
        fun ofChannel(channelInfo: ChannelInfo?): ChannelProgramPair {
            return ChannelProgramPair(channelInfo, null, null, null, null)
        }
    }
}
