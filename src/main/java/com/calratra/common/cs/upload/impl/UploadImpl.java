/*
 * Manages a queue of uploads in which at most one item runs at a time, through a single shared
 * instance. Items live in a HashMap keyed by local path. The map is seeded from UploadResolver and
 * kept in step with it on create, update and delete. The item whose status is 1 counts as the
 * current upload, and every start goes through submitTask, which launches an UploadTask on a new
 * thread only when no such item exists. Pause and delete requests set flags on the current item.
 * The task reports back through the UploadTaskListener callbacks, which update the map and store,
 * resubmit a failed item up to three times, and pass a numbered message with the item to the
 * Handler given to setHandler.
 */
package com.calratra.common.cs.upload.impl;

import android.os.Handler;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.database.UploadResolver;
import com.calratra.common.cs.model.UploadItem;
import com.calratra.common.cs.upload.IUpload;
import com.calratra.common.cs.upload.UploadTask;
import com.calratra.common.cs.upload.UploadTaskListener;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上传功能
 * <p>
 * 任务状态: 1-上传中, 2-失败, 3-暂停, 4-完成, 5-等待
 */
public class UploadImpl implements IUpload, UploadTaskListener {
    
    /**
     * Created on the first getInstance call and then reused, so every caller shares one map and
     * one handler.
     */
    private static UploadImpl sInstance = null;
    
    /**
     * Shared store built from the application instance when the class loads; every state that must
     * be kept is written through its ...ByFilePath methods.
     */
    public static UploadResolver cache = new UploadResolver(CalratraApplication.getInstance());
    
    /**
     * Receives every status message from sendMessage; while it is null, messages are dropped.
     */
    private Handler UPHandler = null;
    
    /**
     * Keyed by localPath, so a second item with the same path replaces the first; the map is also
     * the lock object for the methods that change it.
     */
    private HashMap<String, UploadItem> mUploadMap = null;
    
    private UploadImpl() {
        // Seeds the map with whatever queryAllUploading returns, so stored items reappear without
        // being created again.
        mUploadMap = cache.queryAllUploading();
    }
    
    public static IUpload getInstance() {
        if (sInstance == null) {
            sInstance = new UploadImpl();
        }
        return sInstance;
    }
    
    @Override
    public void setHandler(Handler mHandler) {
        this.UPHandler = mHandler;
    }
    
    @Override
    public void createTask(UploadItem item) {
        // Persists before submitting so the record exists when callbacks update it by file path;
        // if another item is uploading, submitTask declines and the item stays in the map with its
        // given status.
        cache.saveUpload(item);
        addUploadItem(item);
        submitTask(item);
    }
    
    /**
     * 
     * 开始或停止上传
     * 
     * @param item
     */
    @Override
    public int startTask(UploadItem item) {
        // Result codes: 0 by default, 1 when a running item was paused, 2 when a waiting item
        // paused the current upload, 3 when that pause found nothing to pause.
        int res = 0;
        if (item == null) {// 开始队列
            submitTask();
        }
        else if (item.status == 1) {
            // Pauses whichever map entry has status 1, which is normally this item.
            if (getCurrentItem() != null) {
                if (pauseTask()) {
                    res =  1;
                }
            }
        }
        else if (item.status == 3) {
            // Marked waiting first so that, if another upload is running, the item stays queued
            // for submitTask() to pick up later; if it starts now, its status becomes 1.
            item.status = 5;
            updateUploadItem(item);
            if (submitTask(item)) {
                item.status = 1;
            }
        }
        else if (item.status == 5) {
            // Example: B waits while A uploads; acting on B pauses A and returns 2, but B itself
            // is not started by this call.
            if (getCurrentItem() == null) {
                if (submitTask(item)) {
                    item.status = 1;
                }
            }
            else {
                if (pauseTask()) {
                    res =  2;
                }
                else {
                    res =  3;
                }
            }
        }
        else if (item.status == 2) {
            // Clearing failTimes gives a retried item the full set of resubmits in taskFailed
            // again.
            item.status = 5;
            updateUploadItem(item);
            item.failTimes = 0;
            if (submitTask(item)) {
                item.status = 1;
            }
        }
        else if (item.status == 4) {
            
        }
        return res;
    }
    
    /**
     * 
     * 停止所有上传
     */
    @Override
    public void pauseAllTask() {
        // Only the current item gets the cancel flag; the loop below changes statuses in memory
        // only, without writing them to the store.
        pauseTask();
        synchronized (mUploadMap) {
            Iterator<Map.Entry<String, UploadItem>> iter = mUploadMap.entrySet().iterator();
            Map.Entry<String, UploadItem> entry;
            UploadItem uItem = null;
            while (iter.hasNext()) {
                entry = iter.next();
                uItem = entry.getValue();
                if (uItem.status == 5
                        || uItem.status == 1) {
                    // Setting the running item to 3 here makes getCurrentItem return null at once,
                    // before its thread has stopped.
                    uItem.status = 3;
                }
            }
        }
    }
    
    public boolean pauseTask() {
        boolean res = true;
        // Pausing only raises mIsCanceled; the store is written later in taskCanceled, once the
        // task reports back.
        UploadItem currentItem = getCurrentItem();
        if (currentItem == null) {
            res = false;
            logger.e("cancel task null");
        }
        else {
            currentItem.mIsCanceled = true;
        }
        return res;
    }
    
    @Override
    public void updateTask() {
        // Writes the running item's in-memory fields to the store; does nothing when nothing is
        // uploading.
        if (getCurrentItem() != null) {
            cache.updateUploadByFilePath(getCurrentItem());
        }
    }
    
    @Override
    public ArrayList<UploadItem> getAllUploadItems() {
        // Returns only items that still have a stored record and belong to the logged-in user; the
        // map is read without taking its lock.
        ArrayList<UploadItem> list = new ArrayList<UploadItem>();
        Iterator<Map.Entry<String, UploadItem>> iter = mUploadMap.entrySet().iterator();
        Map.Entry<String, UploadItem> entry;
        UploadItem uItem;
        while (iter.hasNext()) {
            entry = iter.next();
            uItem = entry.getValue();
            UploadItem test = cache.queryUploadByFilePath(uItem);
            if (test != null) {
                logger.e("-------------no in cache---------------" + uItem.serverFileName);
                if (uItem.userId.equals(Utils.getLoginUserId())) {
                    list.add(uItem);
                }
            }
        }
        return list;
    }
    
    /**
     * 
     * 删除任务
     * 
     * @param item 要删除的任务
     * @return 1:表示可以直接删除, 0:表示需要等待删除的消息,2表示这个任务已经删除
     */
    @Override
    public int delTask(UploadItem item) {
        // 1 is also returned for a status-1 item when nothing is currently uploading; in that case
        // it is removed at once.
        int res = 1;// 表示可以直接删除
        if (item.status == 1) {
            if (getCurrentItem() != null) {
                // Flags the current item rather than the passed one; its map entry is removed
                // later by taskDel, which is why the caller gets 0 and must wait for message 6.
                boolean success = isDeled(getCurrentItem());
                cache.deleteUploadByFilePath(item);
                if (success) {
                    res = 0;// 表示需要等待删除的消息
                }
            }
            else {
                removeUploadingItem(item);
                cache.deleteUploadByFilePath(item);
            }
        }
        else {
            // Items that are not uploading have no thread to stop, so the map and store are
            // cleared immediately.
            removeUploadingItem(item);
            cache.deleteUploadByFilePath(item);
            res = 2;// 这个任务已经删除
        }
        return res;
    }
    
    /**
     * Sets mIsDeled on the item and reports whether there was an item to flag.
     */
    public boolean isDeled(UploadItem item) {
        boolean res = false;
        if (item != null) {
            item.mIsDeled = true;
            res = true;
        }
        else {
            logger.d("cancel task null");
        }
        return res;
    }
    
    /**
     * 
     * 提交任务, 如果没有正在上传的任务, 直接开始该任务
     * 
     * @param uItem
     * @return 是否已开始
     */
    public boolean submitTask(UploadItem uItem) {
        boolean res = false;
        synchronized (mUploadMap) {
            // Only one upload runs at a time: an item starts only when no map entry has status 1.
            if (getCurrentItem() == null) {
                logger.e("-----------ddddd---------------");
                uItem.status = 1;
                // Status is set to 1 before the item is put in the map, so it is the current item
                // as soon as it is visible; the flags are reset before the thread starts, so a new
                // run is not stopped at once by an old cancel or delete.
                UploadTask task = new UploadTask(uItem);
                task.setUploadListener(this);
                addUploadItem(uItem);
                // 重置任务控制变量
                uItem.mIsCanceled = false;
                uItem.mIsFailed = false;
                uItem.mIsDeled = false;
                uItem.mIsOver = false;
                (new Thread(task)).start();
                res = true;
            }
            else {
                logger.e("--------------------------");
            }
        }
        return res;
    }
    
    /**
     * 
     * 没有正在上传的任务时, 开始第一个等待中的任务
     * 
     * @return 是否已开始
     */
    public boolean submitTask() {
        // Starts the first status-5 item found; HashMap iteration order is not insertion order, so
        // waiting items need not start in the order they were queued.
        boolean res = true;
        synchronized (mUploadMap) {
            if (getCurrentItem() == null) {
                
                Iterator<Map.Entry<String, UploadItem>> iter = mUploadMap.entrySet().iterator();
                Map.Entry<String, UploadItem> entry;
                UploadItem uItem = null;
                while (iter.hasNext()) {
                    entry = iter.next();
                    uItem = entry.getValue();
                    if (uItem.status == 5) {
                        uItem.status = 1;
                        // As in submitTask(UploadItem), this manager is set as the task's listener
                        // so it receives the task's callbacks.
                        UploadTask task = new UploadTask(uItem);
                        task.setUploadListener(this);
                        
                        addUploadItem(uItem);
                        uItem.mIsCanceled = false;
                        uItem.mIsFailed = false;
                        uItem.mIsDeled = false;
                        uItem.mIsOver = false;
                        
                        (new Thread(task)).start();
                        
                        // Returning inside the loop starts exactly one item per call.
                        return res;
                        
                    }
                }
            }
            // Reached when something is already uploading or no item is waiting.
            res = false;
            return res;
        }
    }
    
    public void addUploadItem(UploadItem uItem) {
        synchronized (mUploadMap) {
            // Overwrites any entry with the same localPath.
            mUploadMap.put(uItem.localPath, uItem);
        }
    }
    
    public void removeUploadingItem(UploadItem uItem) {
        synchronized (mUploadMap) {
            // A missing key is simply ignored.
            if (mUploadMap.containsKey(uItem.localPath)) {
                mUploadMap.remove(uItem.localPath);
            }
        }
    }
    
    /**
     * 
     * 更新uploadItem
     * 
     * @param uItem
     */
    public void updateUploadItem(UploadItem uItem) {
        synchronized (mUploadMap) {
            // Only replaces existing entries; an item already removed is not added back.
            if (mUploadMap.containsKey(uItem.localPath)) {
                mUploadMap.put(uItem.localPath, uItem);
            }
        }
    }
    
    @Override
    public void taskCanceled(UploadTask task) {
        logger.v("taskCanceled() ---> Enter");
        // Every callback checks membership first, so events from a task whose item was already
        // removed, for example by taskDel, are ignored.
        if (hasUploadTask(task)) {
            cache.updateUploadByFilePath(task.getUploadItem());
            updateUploadItem(task.getUploadItem());
            sendMessage(3, task.getUploadItem());
        }
        logger.v("taskCanceled() ---> Exit");
    }
    
    /**
     * 
     * 任务结束执行这个方法
     * 
     * @param task
     */
    @Override
    public synchronized void taskCompleted(UploadTask task) {
        logger.v("taskCompleted() ---> Enter");
        if (hasUploadTask(task)) {
            cache.updateUploadByFilePath(task.getUploadItem());
            // Removed from the map after persisting, so getCurrentItem no longer finds it and the
            // next submitTask can start another item.
            removeUploadingItem(task.getUploadItem());
            sendMessage(5, task.getUploadItem());
        }
        logger.v("taskCompleted() ---> Exit");
    }
    
    @Override
    public synchronized void taskFailed(UploadTask task) {
        logger.v("taskFailed() ---> Enter");
        if (hasUploadTask(task)) {
            logger.d("taskFailed() ---> failTimes:" + task.getUploadItem().failTimes);
            // failTimes is incremented after this check: failures seen with 0, 1 and 2 resubmit,
            // and the fourth (failTimes 3) marks the item failed (2), stores it and sends message
            // 4.
            if (task.getUploadItem().failTimes >= 3) {
                task.getUploadItem().status = 2;
                cache.updateUploadByFilePath(task.getUploadItem());
                updateUploadItem(task.getUploadItem());
                sendMessage(4, task.getUploadItem());
            }
            else {
                // The failed item still has status 1, so it must leave the map first or submitTask
                // would treat it as the current upload and refuse; submitTask puts it back.
                removeUploadingItem(task.getUploadItem());
                submitTask(task.getUploadItem());
            }
            task.getUploadItem().failTimes++;
        }
        logger.v("taskFailed() ---> Exit");
    }
    
    /**
     * 
     * 进度通知
     * 
     * @param task
     */
    @Override
    public synchronized void taskProgress(UploadTask task) {
        logger.v("taskProgress() ---> Enter");
        if (hasUploadTask(task)) {
            logger.d(1);
            // Message codes sent by the callbacks: 1 started, 2 progress, 3 canceled, 4 failed, 5
            // completed, 6 deleted, 7 from taskExists.
            sendMessage(2, task.getUploadItem());
        }
        logger.v("taskProgress() ---> Exit");
    }
    
    /**
     * 
     * 任务开始通知
     * 
     * @param task
     */
    @Override
    public synchronized void taskStarted(UploadTask task) {
        logger.v("taskStarted() ---> Enter");
        if (hasUploadTask(task)) {
            sendMessage(1, task.getUploadItem());
        }
        logger.v("taskStarted() ---> Exit");
    }
    
    /**
     * 
     * 删除通知
     * 
     * @param task
     */
    @Override
    public void taskDel(UploadTask task) {
        logger.v("taskDel() ---> Enter");
        if (hasUploadTask(task)) {
            // Finishes a deletion requested through delTask: the entry leaves the map, the record
            // is deleted, and message 6 tells the handler it is gone.
            removeUploadingItem(task.getUploadItem());
            cache.deleteUploadByFilePath(task.getUploadItem());
            
            sendMessage(6, task.getUploadItem());
        }
        
        logger.v("taskDel() ---> Exit");
    }
    
    /**
     * 
     * 文件不存在通知
     * 
     * @param task
     */
    @Override
    public void taskExists(UploadTask task) {
        logger.v("taskExists() ---> Enter");
        if (hasUploadTask(task)) {
            // Drops the item from the map but leaves its stored record untouched.
            removeUploadingItem(task.getUploadItem());
            sendMessage(7, task.getUploadItem());
        }
        logger.v("taskExists() ---> Exit");
    }
    
    @Override
    public void taskNoSdcard(UploadTask task) {
        logger.v("taskNoSdcard() ---> Enter");
        if (hasUploadTask(task)) {
            // Handled like a final failure: status 2, stored, message 4, and no resubmit.
            task.getUploadItem().status = 2;
            cache.updateUploadByFilePath(task.getUploadItem());
            updateUploadItem(task.getUploadItem());
            sendMessage(4, task.getUploadItem());
        }
        logger.v("taskNoSdcard() ---> Exit");
    }
    
    @Override
    public void taskNoSpace(UploadTask task) {
        logger.v("taskNoSpace() ---> Enter");
        if (hasUploadTask(task)) {
            task.getUploadItem().status = 2;
            cache.updateUploadByFilePath(task.getUploadItem());
            updateUploadItem(task.getUploadItem());
            sendMessage(4, task.getUploadItem());
        }
        logger.v("taskNoSpace() ---> Exit");
    }
    
    public boolean hasUploadTask(UploadTask task) {
        synchronized (mUploadMap) {
            // Matches by the item's local path, not by task identity.
            return mUploadMap.containsKey(task.getUploadItem().localPath);
        }
    }
    
    public UploadItem getCurrentItem() {
        // Linear scan that returns the first status-1 entry or null; many methods use it as their
        // only test for a running upload.
        Iterator<Map.Entry<String, UploadItem>> iter = mUploadMap.entrySet().iterator();
        Map.Entry<String, UploadItem> entry;
        UploadItem uItem = null;
        while (iter.hasNext()) {
            entry = iter.next();
            uItem = entry.getValue();
            if (uItem.status == 1) {
                return uItem;
            }
        }
        return null;
    }
    
    public void sendMessage(int state, UploadItem mTask) {
        if (UPHandler != null) {
            // The state becomes Message.what and the item becomes Message.obj.
            UPHandler.sendMessage(UPHandler.obtainMessage(state, mTask));
        }
    }
    
    @Override
    public void addTask(UploadItem item) {
        // Queues the item without starting it: it runs only if its status is 5 when submitTask()
        // is called with nothing uploading.
        cache.saveUpload(item);
        addUploadItem(item);
    }
    
    @Override
    public int getNoUploadSize() {
        int res = 0;
        if (mUploadMap != null) {
            // Counts every entry whatever its status, including failed and paused ones.
            res = mUploadMap.size();
        }
        return res;
    }
}
