/*
 * Counts the pages that have been advanced and decides when paging is finished. nextPage moves
 * forward and marks the end on reaching maxCount, on a short page or on an empty page; reset
 * restarts the count and keeps the limits.
 */
package me.belnovo.zhibo.adapter.paging;

public class PageCounter {


    /**
     * The number of pages advanced so far, starting at 0.
     */
    private int count;
    // -1 表示不用考虑
    private int maxCount = -1;
    /**
     * -1 means that no page size is set.
     */
    private int pageSize = -1;
    private boolean finished;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public final int getOffset() {
        // For example, count 2 with pageSize 20 gives an offset of 40.
        return count * pageSize;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final int getPage() {
        int page = 0;
        page += count;
        return page;
    }

    public int nextPage(int itemCount) {
        // Once finished, the count no longer moves.
        if (finished) {
            return getPage();
        }
        count++;
        int page = 0;
        page += count;
        // With maxCount 3, the third call raises count to 3 and finishes.
        if (maxCount != -1 && maxCount <= count) {
            finished = true;
        }

        // 如果dataSize小于pageSize，表示已经是最后一页
        // 为-1表示不使用pageSize
        if (itemCount != -1 && itemCount < pageSize) {
            // For example, pageSize 20 and itemCount 7 finish; with pageSize -1, no itemCount of 0
            // or more is below it, so only the zero check applies.
            finished = true;
        }

        // itemCount等于0的时候也结束
        if (itemCount == 0) {
            finished = true;
        }
        // This is the count after the increment, so the first call returns 1.
        return page;
    }

    public PageCounter reset() {
        // maxCount and pageSize are kept.
        finished = false;
        count = 0;
        return this;
    }
}
