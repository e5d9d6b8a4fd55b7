package com.gardarel.propservice.entity;

/**
 * 物业服务拨号记录的结果
 */
public class PropServiceDialResult {
}
