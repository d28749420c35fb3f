/*
 * Looks up what was last played for a live channel or an on-demand program. queryPlayRecord wraps
 * the lookup in a ValueSupplier that RequestLauncher receives together with the listener and the
 * current owner, so the DAO queries run only when get() is called. The DAOs can be injected; when
 * null, they are built from the application context.
 */
package me.belnovo.zhibo.model

import me.belnovo.zhibo.bean.db.ChannelConfigBean
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean
import me.belnovo.zhibo.download2.EpiDownloadTaskDao
import me.belnovo.zhibo.listener.LifecycleOwner
import me.belnovo.zhibo.model.net.supplier.ValueSupplier
import me.belnovo.zhibo.model.hint.ResponseListener
import me.belnovo.zhibo.model.request.RequestLauncher
import me.belnovo.zhibo.model.user.ChannelConfigDao
import me.belnovo.zhibo.utils.AppUtils
import me.belnovo.zhibo.utils.CostPrinter

class LastPlayControl(listener: LifecycleOwner?,
                      downloadDao: EpiDownloadTaskDao?,
                      configDao: ChannelConfigDao?) : BaseModel(listener) {

    /**
     * A null argument falls back to a DAO built from AppUtils.getContext().
     */
    private val downloadDao = downloadDao?: EpiDownloadTaskDao(AppUtils.getContext())

    private val configDao =  configDao ?: ChannelConfigDao(AppUtils.getContext())

    class LastPlayResult{
        var config: ChannelConfigBean? = null
        var downloadTask: EpiDownloadTaskDBBean? = null
    }

    val logger = CostPrinter("LastPlayControl")


    fun saveConfig(bean: ChannelConfigBean){
        configDao.saveChannelConfig(bean)
    }



    fun queryPlayRecord(cid:String?, pid:String?, sid: String?, secId: Int,
                        listener: ResponseListener<LastPlayResult>):RequestLauncher<LastPlayResult>{
        // The reset happens at the call, so the marks inside get() measure time from here.
        logger.reset()
        return RequestLauncher(object : ValueSupplier<LastPlayResult> {
            override fun get(): LastPlayResult {
                logger.mark("start 2")
                val  lastPlayResult= LastPlayResult()
                // cid wins: when it is set, pid and sid are ignored. When all three are null, both
                // fields stay null. The download task is looked up only when both pid and sid are
                // given, and it uses secId.
                if (cid!=null){
                    lastPlayResult.config = configDao.findByCid(cid)
                    logger.mark("获取直播记录")
                }else{
                    if (pid!=null){
                        lastPlayResult.config = configDao.findByPidAndSecId(pid, secId)
                        logger.mark("获取点播记录")
                        if (sid!=null){
                            lastPlayResult.downloadTask = downloadDao.getEpiDownload(pid,sid,secId)
                            logger.mark("获取下载记录")

                        }
                    }
                }
                return  lastPlayResult

            }
        }, listener,injectable)

    }

}
