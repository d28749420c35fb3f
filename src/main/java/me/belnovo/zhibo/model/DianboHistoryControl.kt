/*
 * Writes the playback history of each program through DianBoHistoryDao on one background thread.
 * The public methods check their input on the caller's thread and queue a Runnable, so tasks run
 * one at a time in the order they were submitted. The update tasks load the row by programId, or
 * start a new one if it is missing, change one field and then call createOrUpdate. SaveRecordTask
 * deletes any rows for the program and inserts a complete new row. All tasks share the one lazily
 * created dao.
 */
package me.belnovo.zhibo.model

import android.content.Context
import android.util.Log
import me.belnovo.zhibo.bean.db.DianBoHistory
import me.belnovo.zhibo.model.user.DianBoHistoryDao
import me.belnovo.zhibo.utils.BackgroundExecutor
import java.util.concurrent.Executors

object DianboHistoryControl{

    private val TAG = "DianboHistroyControl"
    /**
     * Created on the first getDao call with that call's context and reused after that.
     */
    private var dao: DianBoHistoryDao? = null
    // one thread, so that the history writes take effect in the order in which they are made
    private val executor = BackgroundExecutor(Executors.newSingleThreadExecutor())
    fun getDao(context: Context):DianBoHistoryDao{
        if (dao == null){
            dao = DianBoHistoryDao(context)
        }
        return dao!!
    }
    /**
     * A null programId is dropped silently and nothing is queued.
     */
    fun updateEpisode(context: Context,programId:String?, epId:Int){
        if (programId == null){
            return
        }
        log("DianboHistroyControl:updateDianboRecordJiShu-$epId")
        executor.execute(UpdateEpisodeTask(context, programId, epId))
    }
    fun updateProgress(context: Context,programId:String?,position:Long){
        if (programId == null){
            return
        }
        log("DianboHistroyControl:updateDianboProgress-$position")
        executor.execute(UpdateProgressTask(context, programId, position))
    }
    fun saveRecord(context: Context, sourceid:Short, ep:Int, position:Long, pair: ChannelProgramPair?){
        // Only DianBo pairs with a pid are saved; a null pair or any other ctype is ignored.
        if (pair?.ctype == ChannelProgramPair.Ctype.DianBo && pair?.pid != null){
            log("DianboHistroyControl:saveDiaboRecord-$sourceid,$ep,$position")
            executor.execute(SaveRecordTask(context,pair,sourceid, ep, position))
        }
    }
    fun log(msg:String){
        Log.d(TAG,msg)
    }
    /**
     * When no row exists, the new row gets only programId and position; its other fields keep the
     * defaults of DianBoHistory.
     */
    private class UpdateProgressTask(private val context: Context, private val programId: String, private val position: Long): Runnable{
        override fun run() {
            var record = getDao(context).findByProgramId(programId)
            if (record == null){
                record = DianBoHistory()
                log("DianboHistroyControl:更新进度,不存在")
            }else{
                log("DianboHistroyControl:更新进度,已存在,$record")
            }
            // The queries before and after the write are extra reads that serve only the log.
            log("updateDianboProgress before update:" + getDao(context).dao.queryForEq("programId",programId))
            record.programId = programId
            record.position = position
            getDao(context).dao.createOrUpdate(record)
            log("updateDianboProgress after update:" + getDao(context).dao.queryForEq("programId",programId))
        }

    }
    /**
     * The same steps as UpdateProgressTask, but this task sets ep_id instead of position.
     */
    private class UpdateEpisodeTask(private val context: Context,private val programId:String, private val epId:Int):Runnable{
        override fun run() {
            var record = getDao(context).findByProgramId(programId)
            if (record == null){
                record = DianBoHistory()
                log("DianboHistroyControl:更新集数,不存在")
            }else{
                log("DianboHistroyControl:更新集数,已存在,$record")
            }
            log("updateDianboProgress before update:" + getDao(context).dao.queryForEq("programId",programId))
            record.programId = programId
            record.ep_id = epId
            getDao(context).dao.createOrUpdate(record)
            log("updateDianboProgress after update:" + getDao(context).dao.queryForEq("programId",programId))
        }

    }

    private class SaveRecordTask(private val context: Context,
                                 private val pair: ChannelProgramPair,
                                 private val sourceid: Short, private val ep: Int, private val position: Long):Runnable{
        override fun run() {
           // Every row with this programId is removed first, so the insert below leaves one row
           // for the program.
           if (getDao(context).findByProgramId(pair.pid)!=null){
               val deleteBuilder = getDao(context).dao.deleteBuilder()
               deleteBuilder.where().eq("programId",pair.pid)
               deleteBuilder.delete()
               log("保存的历史记录竟然不为空")
           }
            val record = DianBoHistory()
            record.programId = pair.pid
            // A missing ptypeid is stored as 0, and a missing program title as an empty string.
            record.ptypeid = pair.ptypeid?.toInt()?:0
            record.sourceid = sourceid.toInt()
            record.ep_id =ep
            record.position = position
            record.ep_title = pair.vodProgram?.title?:""
            getDao(context).insert(record)
        }

    }
}
