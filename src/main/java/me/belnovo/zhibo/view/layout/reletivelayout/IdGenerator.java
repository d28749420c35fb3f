/*
 * Hands out view ids from one process-wide singleton: each allocate call returns 1000 plus the
 * number of ids handed out so far, so ids run 1000, 1001, 1002 and none repeats.
 */
package me.belnovo.zhibo.view.layout.reletivelayout;

import java.util.LinkedList;
import java.util.List;

public class IdGenerator {
    private static final IdGenerator instance = new IdGenerator();
    private List<Integer> usedIds = new LinkedList<Integer>();
    private int baseId = 1000;

    private IdGenerator() {

    }

    public static IdGenerator getInstance() {
        return instance;
    }

    /**
     * 分配id，在子view构建出来,且没有id时才调用，所以使用同步方法
     */
    public synchronized int allocate() {
        int newId = baseId + usedIds.size();
        usedIds.add(newId);
        return newId;
    }
}
