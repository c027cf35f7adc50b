/*
 * Firmware update offer from the version check, kept in parallel fields for two targets. BLE and
 * IPC each have a target version, a file size in bytes, a download address and a list of update
 * description lines, while updateTime is shared by both.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;
import java.util.List;

public class otaData implements Serializable{

    /**
     * BLE蓝牙服务的可执行升级的文件大小（字节）
     */
    public Long bluetoothFileSize ;

    /**
     * IPC服务的可执行升级的文件大小（字节）
     */
    public Long ipcFileSize ;

    /**
     * BLE蓝牙服务的可执行升级的目标固件版本
     */
    public String bluetoothVersion ;

    /**
     * 可以升级到的目标固件的升级描述
     */
    public List<String> ipcUpdateDesc ;

    /**
     * IPC服务的可执行升级的目标固件版本
     */
    public String ipcVersion ;

    /**
     * BLE蓝牙服务的可执行升级的文件下载地址
     */
    public String bluetoothDownloadUrl ;

    /**
     * 更新时间
     */
    public String updateTime ;

    /**
     * IPC服务的可执行升级的文件下载地址
     */
    public String ipcDownloadUrl ;

    /**
     * 可以升级到的目标固件的升级描述
     */
    public List<String> bluetoothUpdateDesc ;

}
