/*
 * Keeps one process-wide registry of download tasks keyed by task id, backed by persisted download
 * records. On first use it restores each stored record into an idle task with its saved progress
 * and deserialized play URL. It then starts a timer that samples running tasks and flags slow ones
 * for reset. New tasks are resolved from a page URL, serialized to JSON and inserted into the
 * record store before entering the map. Updates either refresh the stored record in place when the
 * resolved content matches, or cancel the task, wait for it to go idle and recreate it from
 * scratch.
 */
package app.download;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.db.DownloadRecord;
import app.db.DownloadRecordStore;
import app.log.Logger;
import app.net.ExceptionUtils;
import app.net.HttpClient;
import app.parse.PlayUrlResolver;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import playurl.IQiyiSingleUrl;
import playurl.M3U8SectionUrl;
import playurl.PlayUrl;
import playurl.SectionPlayUrl;
import playurl.SinglePlayUrl;

public class DownloadManager2
{

    /**
     * Null until the first getInstance call creates it.
     */
    public static DownloadManager2 instance;

    public static short stateIdle=0;
    public static short stateRunning=1;
    /**
     * Read and written both by callers and by the timer thread; each task sits under its own id.
     */
    public ConcurrentHashMap<String,DownloadTask> tasks=new ConcurrentHashMap<>();
    /**
     * Consecutive slow samples per task id, touched only by the timer; any healthy sample clears
     * the whole map.
     */
    private ConcurrentHashMap<String,Integer> stallCounts=new ConcurrentHashMap<>();
    private DownloadManager2() throws Exception
    {
        try
        {
            //初始化原有的任务
            List<DownloadRecord> recordList= DownloadRecordStore.getInstance().loadAll();
            // A record that cannot be restored is logged and skipped, so one bad row does not
            // abort startup.
            for(DownloadRecord rc:recordList)
            {
                try
                {
                DownloadTask task=new DownloadTask(rc.getTaskId(), rc );
                // Restored tasks start idle; nothing in this constructor resumes them.
                task.setState(stateIdle);

                PlayUrl playUrl=null;
                if(rc.getPlayUrlJson()!=null&&rc.getPlayUrlJson().length()!=0)
                {
                    ObjectMapper mapper=new ObjectMapper();
                    playUrl=mapper.readValue(rc.getPlayUrlJson(),PlayUrl.class);
                }
                // Missing or empty JSON leaves playUrl null and is handled like a failed parse.
                if(playUrl==null)
                    throw new Exception("parse playurl failed");
                task.setProgress(rc.getProgress());
                task.setPlayUrl(playUrl);
                rc.init();
                // The entry is added only after every step above succeeded, so a failure leaves no
                // half-restored task in the map.
                tasks.put(task.getTaskId(),task);
                }
                catch(Exception e)
                {
                    //一条记录无法恢复时跳过它，其他任务照常
                    Logger.log(rc.getTaskId()+"的记录无法恢复:"+ExceptionUtils.stackTraceToString(e),"warn");
                }
            }
            //定时检测速度，连续3次低于50kb/s视为卡顿，重置当前任务
            Timer timer=new Timer();
            // First check after 3 s, then every 8 s; the byte count below is divided by this 8 s
            // period.
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    for(Map.Entry<String,DownloadTask> entry:tasks.entrySet())
                    {
                        try
                        {
                            DownloadTask task=entry.getValue();
                            if(task.getState()==DownloadManager2.stateRunning)
                            {
                                // getAndSet(0) reads and restarts the counter in one step, so each
                                // sample covers only the bytes since the previous tick.
                                long bytes= task.getDownloadedBytes().getAndSet(0);
                                // Dividing by the 8 s period and by 1024 gives KiB per second:
                                // 409600 bytes gives 51200 B/s, 50.0, which is not slow, while
                                // 400000 bytes gives about 48.8 and counts as one slow sample.
                                double bytesPerSecond=(double)bytes/8/1024;
                                Logger.log("速度"+bytesPerSecond+" kb/s，"+" 大小"+bytes,"info");
                                if(bytesPerSecond<50)
                                {
                                    String taskId=task.getTaskId();
                                    Integer stallTimes=stallCounts.get(taskId);
                                    if(stallTimes==null)
                                        stallTimes=1;
                                    else
                                        stallTimes+=1;
                                    stallCounts.put(taskId,stallTimes);
                                    Logger.log(taskId+"卡顿"+stallTimes+"次,速度"+bytesPerSecond+" kb/s","info");
                                    // On the third consecutive slow sample only the reset flag is
                                    // set; this thread does not stop the task.
                                    if(stallTimes>=3)
                                    {
                                        task.setReset(true);
                                        Logger.log(taskId+"卡顿，终止任务","info");
                                        // Clears counts for every task, not just this one, so all
                                        // counters restart.
                                        stallCounts.clear();
                                    }
                                }
                                else
                                {
                                    //每次正常下载，清空计数器
                                    stallCounts.clear();
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            // A failure for one task is logged so the remaining tasks are still
                            // sampled on this tick.
                            Logger.log(ExceptionUtils.stackTraceToString(e),"warn");
                        }
                    }
                }
            },3000,8000);
        }
        catch(Exception e)
        {
            // Any failure outside the per-record loop, such as loading the records, aborts
            // construction, so getInstance throws and instance stays null.
            throw new Exception("下载管理器初始化失败",e);
        }
    }
    /**
     * Builds a fresh record and task, deletes leftover files under downloadDir/taskId/ so the
     * download starts clean, and inserts the record; the caller must put the task into the map.
     */
    private DownloadTask createTaskRecord(String taskId,String url, String downloadDir, PlayUrl playUrl) throws Exception
    {
        DownloadRecord record=new DownloadRecord();
        DownloadTask task=new DownloadTask(taskId ,record);
        ObjectMapper mapper=new ObjectMapper();
        task.getRecord().setPlayUrlJson(mapper.writeValueAsString(playUrl));
        //设置数据库信息
        task.getRecord().setUrl(url);
        task.getRecord().setDownloadDir(downloadDir);
        task.setPlayUrl(playUrl);
        deleteFiles(task.getRecord().getDownloadDir()+"/"+task.getTaskId()+"/");

        DownloadRecordStore.getInstance().insert(record);

        return task;
    }
    /**
     * Rewrites the stored play URL, directory and URL of an existing task and updates its record,
     * keeping the same task object and its progress.
     */
    private DownloadTask refreshTask(String taskId,PlayUrl playUrl,String url,String downloadDir) throws Exception
    {
        DownloadTask task=getTask(taskId);
        if(task==null)
            throw new Exception("下载任务不存在:"+taskId);
        if(playUrl == null)
            throw new Exception("下载地址失效或暂不支持下载:"+url);

        ObjectMapper mapper=new ObjectMapper();
        task.getRecord().setPlayUrlJson(mapper.writeValueAsString(playUrl));
        task.getRecord().setDownloadDir(downloadDir);
        task.getRecord().setUrl(url);
        task.setPlayUrl(playUrl);

        DownloadRecordStore.getInstance().update(task.getRecord());

        return task;
    }
    /**
     * The first call restores tasks and starts the stall timer, so it can throw; later calls
     * return the stored instance.
     */
    public static DownloadManager2 getInstance() throws Exception
    {
        if(instance==null)
        {
            instance=new DownloadManager2();
        }
        return instance;
    }
    /**
     * 判断TaskId对应的任务和播放地址的内容是否相同
     * @param playUrl
     * @param reqDataTheaders
     * @return
     */
    private boolean isSameContent(PlayUrl playUrl,DownloadTask t, Map<String,String> reqDataTheaders) throws Exception
    {
        // Different concrete classes never match; otherwise single files match on probed size,
        // M3U8 URLs on equality and sectioned URLs entry by entry.
        PlayUrl existPlayUrl=t.getPlayUrl();
        //1，类别相同
        //2，分段视频，类型和数量相同，且每一段相同
        //3，相同的单文件视频，根据大小判断内容相同
        //4，M3U8必须是相同的地址
        if(existPlayUrl.getClass()!=playUrl.getClass())
            return false;

        if(playUrl instanceof SinglePlayUrl)
        {
            HttpClient client= new HttpClient();
            PlayUrlResolver.ProbeInfo fileInfo=null;
            try
            {
                // A failed probe is logged and treated as a mismatch instead of propagating.
                fileInfo=client.fetchInfo( ((SinglePlayUrl) playUrl).url, reqDataTheaders);
            }
            catch(Exception e)
            {
                Logger.log(ExceptionUtils.stackTraceToString(e),"warn");
            }
            if(fileInfo==null)
                return false;
            long newfileSize=fileInfo.contentLength;
            // A zero length is treated as a mismatch even when the stored size is also zero.
            if(newfileSize==0)
                return false;
            long existfileSize=t.getRecord().getFileSize();
            if(newfileSize==existfileSize)
                return true;
            else
                return false;
        }
        else if(playUrl instanceof M3U8SectionUrl)
        {
            //同一个网址判定为同一个内容
            return existPlayUrl.equals(playUrl);
        }
        else//SectionPlayUrl
        {
            SectionPlayUrl newSecPlayUrl=(SectionPlayUrl) playUrl;
            SectionPlayUrl oldSectionPlayUrl=(SectionPlayUrl) existPlayUrl;
            // Compares the type first, then the entry count, then each entry in order.
            if(!newSecPlayUrl.type.equals(existPlayUrl.type))
                return false;
            if(newSecPlayUrl.totalUrlNum!=oldSectionPlayUrl.totalUrlNum)
                return false;
            for(int i=0;i<newSecPlayUrl.totalUrlNum;i++)
            {
                PlayUrl single1=(PlayUrl) newSecPlayUrl.getList().get(i);
                PlayUrl single2=(PlayUrl) oldSectionPlayUrl.getList().get(i);
                // Only IQiyiSingleUrl entries are supported; any other entry type throws instead
                // of returning false.
                if( (single1 instanceof IQiyiSingleUrl) && (single2 instanceof IQiyiSingleUrl) )
                {
                    boolean bSingleEqual=single1.equals(single2);
                    if(!bSingleEqual)
                        return false;
                }
                else
                    throw new Exception("不支持的playurl类型");
            }
            return true;
        }
    }
    /**
     * 添加新的下载
     * @param taskId
     * @param url
     * @param downloadDir
     * @return
     * @throws Exception
     */
    public DownloadTask addTask(String taskId, String url,String downloadDir,Map<String,String> reqDataTheaders) throws Exception
    {
        // Duplicate ids are rejected before any network work is done.
        DownloadTask currTask= getTask(taskId);
        if(currTask!=null)
            throw new Exception("下载任务已经存在:"+taskId);

        // The trimmed URL is what gets stored, so later comparisons in updateTask use the same
        // form.
        url=url.trim();
        Logger.log("创建新任务开始解析地址："+url,"info");
        // Resolving can hit the network; a null result means the link is dead or unsupported.
        PlayUrl playUrl=PlayUrlResolver.resolve(url,reqDataTheaders);

        if(playUrl == null)
            throw new Exception("下载地址失效或暂不支持下载:"+url);
        //创建任务，设置任务状态为idle
        DownloadTask task=createTaskRecord(taskId  ,url, downloadDir, playUrl);
        // Reached only after the record was inserted, so a failed insert leaves no map entry.
        tasks.put(taskId,task);
        return task;
    }
    /**
     * Recursively removes dir; an IOException is only logged, so callers go on even if old files
     * remain.
     */
    public void deleteFiles(String dir)
    {
        try
        {
            File dirF=new File( dir );
            org.apache.commons.io.FileUtils.deleteDirectory(dirF);
        }
        catch(IOException e)
        {
            Logger.log("删除残留下载文件失败","warn");
        }
    }
    /**
     * Null when no task has this id.
     */
    public DownloadTask getTask(String taskId)
    {
        return tasks.get(taskId);
    }

    /**
     * 更新链接
     * @param taskId
     * @param url
     * @param case_
     * @return
     */
    public boolean updateTask(String taskId, String url,String case_,Map<String,String> reqDataTheaders) throws Exception
    {
        // Starts true so an unchanged URL and directory report same content without resolving
        // anything.
        boolean bSameContent=true;
        DownloadTask task=getTask(taskId);
        if(task==null)
            throw new Exception("下载任务不存在:"+taskId);

        url=url.trim();
        // case_ is compared with, and later stored as, the download directory.
        if((!url.equals(task.getRecord().getUrl() ))||(!case_.equals(task.getRecord().getDownloadDir() )))
        {
            Logger.log("更新任务开始解析地址："+url,"info");
            PlayUrl newPlayUrl=PlayUrlResolver.resolve(url,reqDataTheaders);
            if(newPlayUrl == null ){
                throw  new Exception("地址失效或暂不支持下载:" +url);
            }
            // A changed directory alone counts as different content; the short-circuit then skips
            // isSameContent and its network probe.
            bSameContent=(case_.equals(task.getRecord().getDownloadDir() ) && isSameContent(newPlayUrl,task,reqDataTheaders));
            if(!bSameContent)
            {
                Logger.log("地址完全不同。\nURL1="+task.getRecord().getUrl()+"\n" +
                        "URL2"+url,"info");
                //1，片段ID不相同说明内容不同，不能继续下载,删除所有原有片段文件
                task.markCancelled();
                int nSec=0;
                // Polls up to three times 500 ms apart, about 1.5 s in all, for the task to reach
                // idle; if it never does, the old task and record stay and an
                // IllegalStateException is thrown.
                for(;nSec<3;nSec++)
                {
                    Thread.sleep(500);
                    if(task.getState()==stateIdle)
                    {
                        // The old record and entry go first, then createTaskRecord wipes
                        // case_/taskId/ and inserts a new record under the same id.
                        removeTask(taskId);
                        String targetUrl=url;
                        PlayUrl newPlayUrl2=newPlayUrl;
                        tasks.put(taskId,createTaskRecord(  taskId  ,targetUrl,case_,newPlayUrl2));
                        return bSameContent;
                    }
                }
                Logger.log("地址完全不同，有效时间内取消任务失败","info");
                throw new IllegalStateException("取消下载任务失败");
            }
            else
            {
                Logger.log("外层地址不同，但是内层地址信息相同。\nURL1="+task.getRecord().getUrl()+"\nURL2="+url,"info");
                String targetUrl=url;
                PlayUrl newPlayUrl2=newPlayUrl;
                // Same content: the record is updated in place and the running task keeps its
                // progress.
                refreshTask(task.getTaskId(),newPlayUrl2,targetUrl,case_);
                //继续运行
            }
        }
        else
        {
            Logger.log("地址完全相同","info");
        }
        return bSameContent;
    }
    /**
     * Deletes the stored record before the map entry, so if the store throws the task stays
     * registered.
     */
    void removeTask(String taskId) throws Exception
    {
        DownloadRecordStore.getInstance().delete(taskId);
        tasks.remove(taskId);
    }

}
