package com.belnelia.inner.logic.service.platform.harmight;

/**
 * 设备位置
 */
class Geo {
}
