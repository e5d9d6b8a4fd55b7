package com.gardarel.bean;

/**
 * 小区信息
 */
public class communityInfo {
}
