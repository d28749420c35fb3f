/*
 * Carries user-related extra information as one string.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class User {

    /**
     * 用户有关信息
     */
    String ext;
}
