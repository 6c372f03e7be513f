package com.ralmelio.iliad.newstandard.localsave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Drafts kept in the local database through LocalSaveManager.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSaveManagerTest {

    @Test
    public void savesListsUpdatesAndDeletesEntities() {
        LocalSaveManager manager = LocalSaveManager.getInstance(RuntimeEnvironment.getApplication());
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("Title", "Broken rail");
        LocalDataEntity report = manager.save2DB(new LocalDataEntity("report", "draft 1", fields, "{}", "~/Mobile/Report/Save"));
        manager.save2DB(new LocalDataEntity("sign", "signed", new HashMap<String, Object>(), "{}", ""));

        List<LocalDataEntity> reports = manager.loadFromDB("report");
        assertEquals(1, reports.size());
        assertEquals(report.id, reports.get(0).id);
        assertEquals("draft 1", reports.get(0).content);
        assertEquals("Broken rail", reports.get(0).<HashMap<String, Object>>get().get("Title"));

        // save replaces the stored row with the same id
        report.content = "draft 2";
        manager.save(report);
        assertEquals("draft 2", manager.loadFromEntity(report).get(0).content);
        assertEquals(2, manager.getCount());

        manager.delete(report);
        assertTrue(manager.loadFromDB("report").isEmpty());
        assertEquals("sign", manager.loadFromDB(null).get(0).type);
    }
}
