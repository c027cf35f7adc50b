/*
 * Defines every event a connector handler can receive, each with an empty body, so a handler
 * overrides only what it uses. BleConnector invokes some directly, namely the connection events
 * and a few keys such as power, versions, record control and wear way, and hands the rest to call
 * objects passed to notifyHandlers. The ones it invokes directly run on the thread that called
 * connect, onLinkState or handleData, one handler after another in registration order.
 */
package com.valrevia.smable3.component

import android.bluetooth.BluetoothDevice
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleAlarm
import com.valrevia.smable3.entity.BleAlipayBindInfo
import com.valrevia.smable3.entity.BleAppAudioBookList
import com.valrevia.smable3.entity.BleAppInfoList
import com.valrevia.smable3.entity.BleAppOp
import com.valrevia.smable3.entity.BleAppSportState
import com.valrevia.smable3.entity.BleBacCalibration
import com.valrevia.smable3.entity.BleBatteryUsage
import com.valrevia.smable3.entity.BleBloodPressure
import com.valrevia.smable3.entity.BleCPChat
import com.valrevia.smable3.entity.BleCPMissYou
import com.valrevia.smable3.entity.BleCPTodo
import com.valrevia.smable3.entity.BleCPUserInfo
import com.valrevia.smable3.entity.BleCalibrationData
import com.valrevia.smable3.entity.BleChatMessage
import com.valrevia.smable3.entity.BleCheckInEveryDay
import com.valrevia.smable3.entity.BleCoachingIds
import com.valrevia.smable3.entity.BleCyWeeAlgorithm
import com.valrevia.smable3.entity.BleDeviceFile
import com.valrevia.smable3.entity.BleDeviceFile2
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleDeviceLanguages2
import com.valrevia.smable3.entity.BleDeviceUniqueDataSettings
import com.valrevia.smable3.entity.BleDoubleScreenSettings
import com.valrevia.smable3.entity.BleDrinkWaterSettings
import com.valrevia.smable3.entity.BleEarphoneKey
import com.valrevia.smable3.entity.BleEcg
import com.valrevia.smable3.entity.BleEcgSettings
import com.valrevia.smable3.entity.BleFactoryTest
import com.valrevia.smable3.entity.BleFindEarphone
import com.valrevia.smable3.entity.BleGSensorMotion
import com.valrevia.smable3.entity.BleGSensorSHSY
import com.valrevia.smable3.entity.BleGameControl
import com.valrevia.smable3.entity.BleGestureWake
import com.valrevia.smable3.entity.BleGestureWake2
import com.valrevia.smable3.entity.BleGirlCareMonthly
import com.valrevia.smable3.entity.BleGolfScore
import com.valrevia.smable3.entity.BleGolfWatchScore
import com.valrevia.smable3.entity.BleGoogleNaviInfo
import com.valrevia.smable3.entity.BleHRRaw
import com.valrevia.smable3.entity.BleHanBaoSettings
import com.valrevia.smable3.entity.BleHanBaoVibration
import com.valrevia.smable3.entity.BleHeartRate
import com.valrevia.smable3.entity.BleHeartRateZones
import com.valrevia.smable3.entity.BleHrMonitoringSettings
import com.valrevia.smable3.entity.BleHrvBaseLine
import com.valrevia.smable3.entity.BleHrvMonitoringSettings
import com.valrevia.smable3.entity.BleIPCException
import com.valrevia.smable3.entity.BleIPCInfo
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleIPCState
import com.valrevia.smable3.entity.BleIPCStoresInfo
import com.valrevia.smable3.entity.BleIPCWifiInfo
import com.valrevia.smable3.entity.BleLocationGga
import com.valrevia.smable3.entity.BleLocationGsv
import com.valrevia.smable3.entity.BleLoveTap
import com.valrevia.smable3.entity.BleLoveTapUser
import com.valrevia.smable3.entity.BleMatchRecord3
import com.valrevia.smable3.entity.BleMeasurement
import com.valrevia.smable3.entity.BleNoDisturbSettings
import com.valrevia.smable3.entity.BleOptionalMapAuthInfo
import com.valrevia.smable3.entity.BlePhysicalPower
import com.valrevia.smable3.entity.BlePower2
import com.valrevia.smable3.entity.BlePpgSHSY
import com.valrevia.smable3.entity.BleQiblaSettings
import com.valrevia.smable3.entity.BleRealTimeMeasurement
import com.valrevia.smable3.entity.BleRealtimeLog
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordControl
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleRelaxReminder
import com.valrevia.smable3.entity.BleRespiratoryRate
import com.valrevia.smable3.entity.BleRingVibrationSettings
import com.valrevia.smable3.entity.BleRri
import com.valrevia.smable3.entity.BleSGCameraSet
import com.valrevia.smable3.entity.BleSGKeySet
import com.valrevia.smable3.entity.BleSGKeywordAwake
import com.valrevia.smable3.entity.BleSGSet
import com.valrevia.smable3.entity.BleSGTest
import com.valrevia.smable3.entity.BleSGTts
import com.valrevia.smable3.entity.BleSMSQuickReply
import com.valrevia.smable3.entity.BleSettingWatchPassword
import com.valrevia.smable3.entity.BleSleepQuality
import com.valrevia.smable3.entity.BleSosCallLog
import com.valrevia.smable3.entity.BleSosContact
import com.valrevia.smable3.entity.BleStock
import com.valrevia.smable3.entity.BleTemperature
import com.valrevia.smable3.entity.BleThirdPartyData
import com.valrevia.smable3.entity.BleTrainingStatus
import com.valrevia.smable3.entity.BleVideoCallInfo
import com.valrevia.smable3.entity.BleVitality
import com.valrevia.smable3.entity.BleWatchFaceId
import com.valrevia.smable3.entity.BleWatchFaceIndex
import com.valrevia.smable3.entity.BleWatchFaceMaxSize
import com.valrevia.smable3.entity.BleWorkout3
import com.valrevia.smable3.entity.BleWorkout4
import com.valrevia.smable3.entity.BleWorkout4Segmentation
import com.valrevia.smable3.entity.BleWorldClock
import com.valrevia.smable3.entity.MusicCommand

/**
 * What the device reports, delivered to every callback registered with BleConnector. Each method
 * does nothing by default; a callback overrides the ones it needs.
 */
interface BleHandleCallback {
    /**
     * BleConnector passes false here when the link goes down; a successful login reply is handed
     * to SessionStateTrueCall instead.
     */
    fun onSessionStateChange(status: Boolean) {}
    /**
     * true when connect(true) starts opening the link, false when onLinkState reports the link
     * down.
     */
    fun onDeviceConnecting(status: Boolean) {}
    /**
     * Fires when the link comes up, before the bind or login request goes out.
     */
    fun onDeviceConnected(device: BluetoothDevice) {}
    /**
     * deviceInfo defaults to null, and an override inherits that default and may not redeclare it;
     * handleData hands an empty bind reply to IdentityCreateDefaultCall and a full one to
     * IdentityCreateCall after caching it in BleCache.
     */
    fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo? = null) {}
    /**
     * For IDENTITY DELETE, handleData clears BleCache only when the reply's first byte is non-zero
     * and hands that status to IdentityDeleteCall.
     */
    fun onIdentityDelete(status: Boolean) {}
    /**
     * For the device's IDENTITY UPDATE, handleData clears BleCache first and gives
     * IdentityDeleteByDeviceCall the value true.
     */
    fun onIdentityDeleteByDevice(isDevice: Boolean) {}
    /**
     * 0 to 255, taken from the unsigned first byte; an empty payload gives 0.
     */
    fun onReadPower(power: Int) {}
    /**
     * The whole payload as UTF-8 text, so an empty payload gives an empty string.
     */
    fun onReadFirmwareVersion(version: String) {}
    /**
     * Decoded the same way as the firmware version, for the IPC_VERSION key.
     */
    fun onReadIPCVersion(version: String) {}
    /**
     * handleData picks IpcStoresInfoReadCall for a READ reply and IpcStoresInfoUpdateCall for any
     * other flag, with the same decoded entity.
     */
    fun onReadIPCStoresInfo(info: BleIPCStoresInfo) {}
    fun onIPCStoresInfoUpdate(info: BleIPCStoresInfo) {}
    /**
     * IPC_STATE is split the same way: READ goes to IPCStateReadCallback and other flags to
     * IPCStateUpdateCallback.
     */
    fun onIPCStateUpdate(state: BleIPCState) {}
    fun onIPCWifiInfoUpdate(info: BleIPCWifiInfo) {}
    /**
     * Called directly, with a freshly decoded entity, for IPC_EXCEPTION frames of any flag.
     */
    fun onIPCExceptionUpdate(exception: BleIPCException) {}
    fun onIPCOTAStateUpdate(state: BleIPCOTAState) {}
    /**
     * SG_SET frames are decoded and handed to SGSetCallback; SG_KEY_SET and SG_CAMERA_SET go to
     * SGKeySetCallback and SGCameraSetCallback.
     */
    fun onReadSGSet(set: BleSGSet) {}
    /**
     * Called directly for SG_KEYWORD_AWAKE frames of any flag.
     */
    fun onReadSGKeywordAwake(keyword: BleSGKeywordAwake) {}
    /**
     * Called directly for SG_TEST frames of any flag.
     */
    fun onSGTestUpdate(test: BleSGTest) {}
    /**
     * Only RECORD_CONTROL frames with the READ flag come here; any other flag goes to
     * onRecordControlUpdate with the same kind of decoded entity.
     */
    fun onReadRecordControl(control: BleRecordControl) {}
    fun onRecordControlUpdate(control: BleRecordControl) {}
    /**
     * Called once for each RECORD_PACKET frame that handleData does not filter out, each time with
     * a new decoded entity.
     */
    fun onReceiveRecordPacket(recordPacket: BleRecordPacket) {}
    /**
     * FILE_PACKET frames are decoded and handed to ReceiveFilePacketCallback.
     */
    fun onReceiveFilePacket(filePacket: BleReceiveFilePacket) {}
    /**
     * AI_COMMAND frames are decoded and handed to AICommandCallback.
     */
    fun onAICommandUpdate(aICommand: BleAICommand) {}
    /**
     * The unsigned first byte of a WEAR_WAY frame, 0 to 255; an unfiltered empty payload also
     * arrives as 0.
     */
    fun onWearWayUpdate(state: Int) {}
    /**
     * DEVICE_OP's unsigned first byte is handed to DeviceOpUpdateCallback.
     */
    fun onDeviceOpUpdate(state: Int) {}
    fun onActivityRecognitionUpdate(value: Int) {}
    fun onAlarmUpdate(alarm: BleAlarm) {}
    fun onAppOpUpdate(appOp: BleAppOp) {}
    fun onAppSportDataResponse(status: Boolean) {}
    fun onBacklightUpdate(value: Int) {}
    fun onBleGolfScore(golfScore: BleGolfScore) {}
    fun onBleThirdPartyDataUpdate(thirdPartyData: BleThirdPartyData) {}
    fun onBleVideoCallInfo(videoCallInfo: BleVideoCallInfo) {}
    fun onCPChatUpdate(cPChat: BleCPChat) {}
    fun onCPMissYouUpdate(cPMissYou: BleCPMissYou) {}
    fun onCPTodoUpdate(cPTodo: BleCPTodo) {}
    fun onCaloriesGoalUpdate(value: Int) {}
    fun onCameraResponse(status: Boolean, cameraEntry: Int) {}
    fun onCameraStateChange(value: Int) {}
    fun onChatMessageUpdate(chatMessage: BleChatMessage) {}
    fun onCheckInEveryDayUpdate(checkInEveryDay: BleCheckInEveryDay) {}
    fun onClassicBluetoothStateChange(value: Int) {}
    /**
     * For any key handleData has no branch for, it hands key, flag and the first-byte status to
     * CommandReplyStatusCallback; that status is false for an empty payload or a leading 0.
     */
    fun onCommandReply(bleKey: BleKey, bleKeyFlag: BleKeyFlag, status: Boolean) {}
    fun onContactUsStateChange(value: Int) {}
    fun onDeviceFileUpdate(deviceFile: BleDeviceFile) {}
    fun onDeviceRequestAGpsFile(value: String) {}
    fun onDeviceSMSQuickReply(sMSQuickReply: BleSMSQuickReply) {}
    fun onDistanceGoalUpdate(value: Int) {}
    fun onDoubleScreenSettingsUpdate(doubleScreenSettings: BleDoubleScreenSettings) {}
    fun onDrinkWaterUpdate(drinkWaterSettings: BleDrinkWaterSettings) {}
    fun onEarphoneKeyUpdate(earphoneKey: BleEarphoneKey) {}
    fun onFactoryTestUpdate(factoryTest: BleFactoryTest) {}
    fun onFindEarphoneUpdate(findEarphone: BleFindEarphone) {}
    fun onFindPhone(status: Boolean) {}
    fun onFindWatchUpdate(value: Int) {}
    /**
     * This and onFollowSystemHour take no arguments, so the call itself is the whole message.
     */
    fun onFollowSystemDateFormat() {}
    fun onFollowSystemHour() {}
    fun onFollowSystemLanguage(status: Boolean) {}
    fun onGameControlUpdate(gameControl: BleGameControl) {}
    fun onGestureWake2Update(gestureWake2: BleGestureWake2) {}
    fun onGestureWakeUpdate(gestureWake: BleGestureWake) {}
    fun onGoogleNaviInfoUpdate(googleNaviInfo: BleGoogleNaviInfo) {}
    fun onHIDState(value: Int) {}
    fun onHIDValueChange(value: Int) {}
    fun onHanBaoVibrationStateChange(value: Int) {}
    fun onHighAntiAssistChange(value: Int) {}
    fun onHourSystemUpdate(value: Int) {}
    fun onIncomingCallRingUpdate(value: Int) {}
    fun onIncomingCallStatus(value: Int) {}
    /**
     * The parameter is nullable, so an override must handle a missing BleLoveTap.
     */
    fun onLoveTapUpdate(loveTap: BleLoveTap?) {}
    fun onLoveTapUserDelete(value: Int) {}
    fun onLoveTapUserUpdate(loveTapUser: BleLoveTapUser) {}
    fun onMeasurementUpdate(measurement: BleMeasurement) {}
    fun onNoDisturbUpdate(noDisturbSettings: BleNoDisturbSettings) {}
    fun onPowerSaveModeState(value: Int) {}
    fun onPowerSaveModeStateChange(value: Int) {}
    /**
     * No argument here, unlike onReadQiblaSettings, which carries the settings entity.
     */
    fun onQiblaSettingsUpdate() {}
    /**
     * Reads that return several records deliver them as one List per call, while onAlarmUpdate
     * receives a single BleAlarm.
     */
    fun onReadAlarm(alarms: List<BleAlarm>) {}
    fun onReadAlipayBindInfo(alipayBindInfos: List<BleAlipayBindInfo>) {}
    fun onReadAppApiVersion(value: String) {}
    /**
     * Nullable, so an override must cope with no list at all.
     */
    fun onReadAppInfoList(appInfoList: BleAppInfoList?) {}
    /**
     * The flag comes along, so a single override serves this entity under every flag it arrives
     * with.
     */
    fun onReadBacCalibration(calibration: BleBacCalibration, bleKeyFlag: BleKeyFlag) {}
    fun onReadBacklight(value: Int) {}
    fun onReadBatteryUsage(batteryUsage: BleBatteryUsage) {}
    fun onReadCPUserInfo(cPUserInfo: BleCPUserInfo) {}
    fun onReadCalibrationData(calibrationData: BleCalibrationData) {}
    fun onReadCaloriesGoal(value: Int) {}
    fun onReadCheckInEveryDay(checkInEveryDay: BleCheckInEveryDay) {}
    fun onReadClassicBluetoothState(value: Int) {}
    fun onReadCoachingIds(coachingIds: BleCoachingIds) {}
    fun onReadCyWeeAlgorithm(cyWeeAlgorithm: BleCyWeeAlgorithm) {}
    fun onReadDailyPower(physicalPowers: List<BlePhysicalPower>) {}
    fun onReadDateFormat(value: Int) {}
    fun onReadDeviceFile(deviceFile: BleDeviceFile) {}
    fun onReadDeviceFileV2(deviceFile2: BleDeviceFile2) {}
    fun onReadDeviceInfo(deviceInfo: BleDeviceInfo) {}
    fun onReadDeviceLanguages2(deviceLanguages2: BleDeviceLanguages2) {}
    fun onReadDeviceUniqueDataSettings(deviceUniqueDataSettings: BleDeviceUniqueDataSettings) {}
    fun onReadDistanceGoal(value: Int) {}
    fun onReadDoubleScreenSettings(doubleScreenSettings: BleDoubleScreenSettings) {}
    fun onReadDrinkWater(drinkWaterSettings: BleDrinkWaterSettings) {}
    fun onReadEarphoneKey(earphoneKey: BleEarphoneKey) {}
    fun onReadEcg(ecgs: List<BleEcg>) {}
    fun onReadEcgSettings(ecgSettings: BleEcgSettings) {}
    fun onReadFilePath(appAudioBookList: BleAppAudioBookList) {}
    fun onReadGestureWake(gestureWake: BleGestureWake) {}
    fun onReadGestureWake2(gestureWake2: BleGestureWake2) {}
    fun onReadGirlCareMonthly(girlCareMonthly: BleGirlCareMonthly) {}
    fun onReadGolfWatchScore(golfWatchScore: BleGolfWatchScore) {}
    fun onReadHanBaoSettings(hanBaoSettings: BleHanBaoSettings) {}
    fun onReadHanBaoVibration(hanBaoVibrations: List<BleHanBaoVibration>) {}
    fun onReadHeartRateZones(heartRateZones: BleHeartRateZones) {}
    fun onReadHourSystem(value: Int) {}
    fun onReadHrMonitoringSettings(hrMonitoringSettings: BleHrMonitoringSettings) {}
    /**
     * Takes a plain Int, while onReadHrMonitoringSettings takes the settings entity; the two are
     * separate methods and overriding one does not catch the other.
     */
    fun onReadHrMonitoringSettingsV2(value: Int) {}
    fun onReadHrvBaseLine(hrvBaseLine: BleHrvBaseLine) {}
    fun onReadHrvMonitoringSettings(hrvMonitoringSettings: BleHrvMonitoringSettings) {}
    fun onReadIPCInfo(iPCInfo: BleIPCInfo) {}
    /**
     * The READ half of the IPC_STATE split; onIPCStateUpdate takes the other flags.
     */
    fun onReadIPCState(iPCState: BleIPCState) {}
    fun onReadIncomingCallRing(value: Int) {}
    fun onReadLanguage(value: Int) {}
    fun onReadLoveTapUser(loveTapUsers: List<BleLoveTapUser>) {}
    fun onReadMatchRecord3(matchRecord3s: List<BleMatchRecord3>) {}
    fun onReadNoDisturb(noDisturbSettings: BleNoDisturbSettings) {}
    fun onReadOngoingDialogue(value: Int) {}
    fun onReadOptionalMapAuthInfo(optionalMapAuthInfo: BleOptionalMapAuthInfo) {}
    fun onReadPower2(power2: BlePower2) {}
    fun onReadQiblaSettings(qiblaSettings: BleQiblaSettings) {}
    fun onReadRelaxReminder(relaxReminder: BleRelaxReminder) {}
    fun onReadRespiratoryRate(respiratoryRates: List<BleRespiratoryRate>) {}
    fun onReadRestingHeartRate(value: Int) {}
    fun onReadRri(rris: List<BleRri>) {}
    fun onReadSGCameraSet(sGCameraSet: BleSGCameraSet) {}
    fun onReadSGKeySet(sGKeySet: BleSGKeySet) {}
    fun onReadSleepGoal(value: Int) {}
    fun onReadSleepMonitoringMode(value: Int) {}
    fun onReadSleepQuality(sleepQuality: BleSleepQuality) {}
    fun onReadSleepQualityScore(value: Int) {}
    fun onReadSleepRespiratoryRate(value: Int) {}
    fun onReadSleepRiskLevel(value: Int) {}
    fun onReadSleepSet(value: Int) {}
    fun onReadSosCallLog(sosCallLogs: List<BleSosCallLog>) {}
    fun onReadSosContact(sosContact: BleSosContact) {}
    fun onReadSportDurationGoal(value: Int) {}
    /**
     * Two overloads share this name, chosen by parameter type; overriding the Boolean one does not
     * receive the stock list, so a handler wanting both overrides both.
     */
    fun onReadStock(status: Boolean) {}
    fun onReadStock(stocks: List<BleStock>) {}
    fun onReadTemperatureUnit(value: Int) {}
    fun onReadTrainingStatus(trainingStatuss: List<BleTrainingStatus>) {}
    fun onReadVitalityValue(vitalitys: List<BleVitality>) {}
    fun onReadVoiceControl(value: Int) {}
    fun onReadWatchFaceId(watchFaceId: BleWatchFaceId) {}
    fun onReadWatchFaceIndex(watchFaceIndex: BleWatchFaceIndex) {}
    fun onReadWatchFaceMaxSize(watchFaceMaxSize: BleWatchFaceMaxSize) {}
    fun onReadWatchFaceSwitch(value: Int) {}
    fun onReadWatchPassword(settingWatchPassword: BleSettingWatchPassword) {}
    fun onReadWeatherRealTime(status: Boolean) {}
    fun onReadWorkout3(workout3s: List<BleWorkout3>) {}
    fun onReadWorkout4(workout4s: List<BleWorkout4>) {}
    fun onReadWorkout4Segmentation(workout4Segmentation: BleWorkout4Segmentation) {}
    fun onReadWorldClock(worldClocks: List<BleWorldClock>) {}
    fun onRealTimeMeasurement(realTimeMeasurement: BleRealTimeMeasurement) {}
    fun onReceiveGSensorMotion(gSensorMotions: List<BleGSensorMotion>) {}
    fun onReceiveGSensorSHSY(gSensorSHSYs: List<BleGSensorSHSY>) {}
    fun onReceiveHRRaw(hRRaws: List<BleHRRaw>) {}
    fun onReceiveLocationGga(locationGga: BleLocationGga) {}
    fun onReceiveLocationGsv(locationGsvs: List<BleLocationGsv>) {}
    fun onReceiveMusicCommand(musicCommand: MusicCommand) {}
    fun onReceivePpgSHSY(ppgSHSYs: List<BlePpgSHSY>) {}
    fun onReceiveRealtimeLog(realtimeLog: BleRealtimeLog) {}
    fun onRequestLocation(value: Int) {}
    fun onRingVibrationSetUpdate(ringVibrationSettings: BleRingVibrationSettings) {}
    fun onSGTtsUpdate(sGTts: BleSGTts) {}
    fun onSosContactUpdate(sosContact: BleSosContact) {}
    fun onSportEndNotifyUpdate(value: Int) {}
    fun onStockDelete(value: Int) {}
    /**
     * One method serves every streamed key: bleKey tells which transfer the counts belong to, so
     * an override that watches several streams has to branch on it.
     */
    fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int, bleKey: BleKey) {}
    fun onUpdateAppSportState(appSportState: BleAppSportState) {}
    fun onUpdateBloodPressure(bloodPressure: BleBloodPressure) {}
    fun onUpdateHeartRate(heartRate: BleHeartRate) {}
    fun onUpdateTemperature(temperature: BleTemperature) {}
    fun onUpdateWatchFaceSwitch(status: Boolean) {}
    fun onVibrationUpdate(value: Int) {}
    fun onVibrationUpdateV2(value: Int) {}
    /**
     * The watch-face id update and index creation report only a Boolean, while
     * onWatchFaceIndexUpdate receives the index entity itself.
     */
    fun onWatchFaceIdUpdate(status: Boolean) {}
    fun onWatchFaceIndexCreate(status: Boolean) {}
    fun onWatchFaceIndexUpdate(watchFaceIndex: BleWatchFaceIndex) {}
    fun onWatchPasswordUpdate(settingWatchPassword: BleSettingWatchPassword) {}
    /**
     * Like onStockDelete, this receives one Int, while the matching reads, onReadWorldClock and
     * onReadStock, deliver lists.
     */
    fun onWorldClockDelete(value: Int) {}
}
