/*
 * Reports the start, success and failure of a mission. Each call builds one event entity from the
 * given ID, plus the reason on failure, and sends it at once. The calls keep no state and need no
 * order between them.
 */
package com.rallara.gameplatform.statistics;

import com.rallara.gameplatform.statistics.event.entity.MissionEventEntity;
import com.rallara.gameplatform.statistics.event.entity.MissionFailedEventEntity;
import com.rallara.gameplatform.statistics.event.entity.MissionSuccEventEntity;

public class FLMission {
	
	/**
	 * 开始任务
	 * @param missionId
	 */
	public static void startMission(String missionId) {
		MissionEventEntity entity = new MissionEventEntity(missionId);
		entity.send();
	}
	/**
	 * 任务完成
	 * @param missionId
	 */
	public static void missionSuccess(String missionId) {
		MissionSuccEventEntity entity = new MissionSuccEventEntity(missionId);
		entity.send();
	}
	/**
	 * 任务失败
	 * @param missionId
	 * @param missionFailedReason
	 */
	public static void missionFailed(String missionId , String missionFailedReason) {
		MissionFailedEventEntity entity = new MissionFailedEventEntity(missionId, missionFailedReason);
		entity.send();
	}
}
