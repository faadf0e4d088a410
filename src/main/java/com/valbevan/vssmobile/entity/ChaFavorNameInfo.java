package com.valbevan.vssmobile.entity;

/**
 * 通道收藏夹名称: the channel-favourite twin of DevFavorNameInfo (same id and name).
 */
public class ChaFavorNameInfo extends DevFavorNameInfo {

    public ChaFavorNameInfo() {
    }

    public ChaFavorNameInfo(String favorname) {
        super(favorname);
    }
}
