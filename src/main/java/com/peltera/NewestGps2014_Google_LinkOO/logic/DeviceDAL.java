package com.peltera.NewestGps2014_Google_LinkOO.logic;

/** 设备数据访问（MapLocationActivity 只把它作字段类型） */
public class DeviceDAL {
}
