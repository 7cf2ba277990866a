/*
 * Operations for recording and reading per-user daily step rows and a single stored boot date,
 * implemented by the SQLite-backed Dao.
 */
package demo.pedometermodule.dao;

import demo.pedometermodule.entity.StepEntity;

import java.util.List;

public interface IDao {

    void insertData(String uid, String date, int step, int time, int firstStep, String firstTime);

    List<StepEntity> getAllData(String uid);

    StepEntity getDataByDay(String uid, String date);

    void update(String uid, String date, int step, int firstStep, int time);

    void insertBootData(String date);

    String getBootData(String date);

}
