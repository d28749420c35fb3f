package com.belnelia.logic.core;

import java.io.File;

import com.belnelia.logic.Utils.DebugLog;
import com.belnelia.logic.Utils.HashUtil;
import com.belnelia.logic.download.DownloadListener;
import com.belnelia.logic.download.DownloadRequest;

class DownloadCallback implements DownloadListener {
    final PluginEngine engine;
    final File targetFile;
    final File sourceFile;

    DownloadCallback(PluginEngine engine, File src, File target) {
        this.engine = engine;
        this.sourceFile = src;
        this.targetFile = target;
    }

    @Override
    public void onDownloadSuccess(DownloadRequest request) {

        if (DebugLog.ENABLE)
            DebugLog.debug("下载成功: ");
        boolean result = HashUtil.copyFile(sourceFile, targetFile);

        if (DebugLog.ENABLE)
            DebugLog.debug("移动文件 结果：" + result + " , " + sourceFile.getAbsolutePath() + " , "
                    + targetFile.getAbsolutePath());

        if (result) {
            if (DebugLog.ENABLE)
                DebugLog.debug("删除原文件");
            sourceFile.delete();
        } else {
            engine.pluginState = 5;
        }
        engine.handler.sendEmptyMessage(4);
    }

    @Override
    public void onDownloadFailure(DownloadRequest request, int errorCode, String errorMessage) {

        if (DebugLog.ENABLE)
            DebugLog.debug("下载失败: ");
        if (engine.verifyRetries < 2) {
            engine.handler.sendEmptyMessage(4);
        } else {
            engine.pluginState = 4;
            engine.handler.sendEmptyMessage(5);
        }
    }
}
