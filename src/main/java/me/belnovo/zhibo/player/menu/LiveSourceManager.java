/*
 * Ranks alternative live sources for the whole process. Each source's score grows with time
 * played, weighted by its quality, and drops by 10 on each stall; after every scoring the list is
 * re-sorted by score, then by seq. Callers init it with a list and call getNextSource for the
 * starting source or, after a stall, the best-ranked other source. They call switchSource on a
 * manual change and destroy to reset and get the top source back. The list, current source and
 * timestamp are guarded by one ReentrantLock.
 */
package me.belnovo.zhibo.player.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LiveSourceManager {

	private static final LiveSourceManager inst = new LiveSourceManager();
	private final Lock lock = new ReentrantLock();

	private final SourceComparator sourceComparator = new SourceComparator();

	// 按照优先级顺序排列的可用源列表
	private List<Source> sourceList = null;
	// 上一次计分的时间
	private Date lastTime = null;
	// 当前源
	private Source currentSource = null;

	private LiveSourceManager(){}

	public static LiveSourceManager i(){
		return inst;
	}

	// 计算当前源的分数
	private void calculateScore(int status){
		Date now = new Date();

		// Quality weights: 0 gives 2 points per span, 1 gives 3, and any other value gives 4.
		int vc_w = 4;
		if(currentSource.quality == 0)
			vc_w = 2;
		else if(currentSource.quality == 1)
			vc_w = 3;

		// (毫秒 - 》 秒 - 》 分钟 - 》 2）* 清晰度将获得的分数
		currentSource.score += (now.getTime() - lastTime.getTime())/1000/60/2 * vc_w;

		// 0 说明发生了卡顿，给惩罚分
		if(status == 0){
			currentSource.score  -= 10;
			// The stall penalty never leaves a score below -10; e.g. -5 becomes -15 and is raised
			// back to -10.
			if(currentSource.score < -10)
				currentSource.score = -10;
		}

		// Re-sorting here keeps sourceList in rank order for getNextSource and destroy, which both
		// read from its head.
		Collections.sort(sourceList, sourceComparator);
		// Moving lastTime forward means each played interval is scored only once.
		lastTime = now;
	}

	// 按照分数降序、序号升序排列
	private class SourceComparator implements Comparator<Source>{

		@Override
		public int compare(Source arg0, Source arg1) {
			// Higher score first; ties go to the lower seq, so with all scores equal the order
			// follows seq.
			if(arg0.score > arg1.score)
				return -1;
			else if(arg0.score < arg1.score)
				return 1;
			else if(arg0.seq < arg1.seq)
				return -1;
			else if(arg0.seq > arg1.seq)
				return 1;
			return 0;
		}

	}

	public Source destroy() throws InterruptedException{
		Source source = null;
		try {
			lock.lockInterruptibly();
			// The current source is scored as a normal run, without a stall penalty, so the head
			// taken next reflects the final ranking.
			if(currentSource != null)
				calculateScore(1);
			source = sourceList.get(0);
			source.score = 0;
			// The list is dropped, so init must run again before getNextSource; the returned
			// source has already had its score zeroed.
			sourceList = null;
			lastTime = null;
			currentSource = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		} finally{
			// lockInterruptibly can throw before the lock is taken, and unlocking a ReentrantLock
			// the thread does not hold throws IllegalMonitorStateException, hence the check.
			if(((ReentrantLock) lock).isHeldByCurrentThread())
				lock.unlock();
		}
		return source;
	}

	// 获取下一个源
	public Source getNextSource() throws InterruptedException{
		try {
			lock.lockInterruptibly();
			// 重置源
			if(currentSource == null){
				setCurrentSource(sourceList.get(0));
				return currentSource;
			}
			// Reaching here means the current source stalled. Status 0 applies the penalty, then
			// the re-sorted list is scanned for the first source whose id differs from the current
			// one.
			calculateScore(0);
			// 取排序后第一个不是当前源的源
			for(Source src : sourceList){
				if(src.id != currentSource.id){
					currentSource = src;
					return src;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		} finally{
			if(((ReentrantLock) lock).isHeldByCurrentThread())
				lock.unlock();
		}

		// Returned when every source in the list has the current id, e.g. a list with one entry.
		return null;
	}

	public void init(List<Source> srcList) throws InterruptedException{
		init(srcList,null);
	}

	public void init(List<Source> srcList,Source source) throws InterruptedException{
		try {
			lock.lockInterruptibly();
			this.sourceList = srcList;
			// Passing a source, such as the one destroy returned, makes it current and starts its
			// timer; without it, the first getNextSource picks the list head.
			if(source != null){
				setCurrentSource(source);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		} finally{
			if(((ReentrantLock) lock).isHeldByCurrentThread())
				lock.unlock();
		}
	}

	private void setCurrentSource(Source source){
		lastTime = new Date();
		currentSource = source;
	}

	public void switchSource(Source source){
		lock.lock();
		try {
			// The outgoing source is scored without penalty, and calculateScore resets lastTime,
			// so the new source's time starts now; a current source must already be set.
			calculateScore(1);
			currentSource = source;
		} finally{
			lock.unlock();
		}
	}

	// 源的数据结构
	public static class Source{
		public int id; // 视频源的id
		public short quality; // 视频源的清晰度
		public int score = 0; // 分数，评定视频源的优先级，每2分钟按清晰度加分，每次出现卡顿-10
		public int seq; // 对应的顺序

		@Override
		public String toString() {
			return "Source [id=" + id + ", quality=" + quality + ", score=" + score
					+ ", seq=" + seq + "]";
		}
	}

	// 测试
	public static void main(String[] args) throws InterruptedException{
		// Demo run: four sources in seq order, three getNextSource calls, a manual switch, then
		// destroy and a re-init with the returned source.
		List<Source> sourceList = new ArrayList<Source>();

		Source source = new Source();
		source.id = 1;
		source.quality = 3;
		source.seq = 1;

		sourceList.add(source);

		source = new Source();
		source.id = 2;
		source.quality = 2;
		source.seq = 2;
		sourceList.add(source);

		source = new Source();
		source.id = 3;
		source.quality = 1;
		source.seq = 3;
		sourceList.add(source);

		source = new Source();
		source.id = 4;
		source.quality = 0;
		source.seq = 4;
		sourceList.add(source);

		LiveSourceManager.i().init(sourceList);

		Source src = LiveSourceManager.i().getNextSource();
		System.out.println(src);
		src = LiveSourceManager.i().getNextSource();
		System.out.println(src);
		src = LiveSourceManager.i().getNextSource();
		System.out.println(src);
		LiveSourceManager.i().switchSource(source);
		System.out.println(LiveSourceManager.i().currentSource);

		src = LiveSourceManager.i().destroy();
		System.out.println(src);

		LiveSourceManager.i().init(sourceList, src);
	}
}
