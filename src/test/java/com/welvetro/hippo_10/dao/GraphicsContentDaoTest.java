/*
 * Exercises GraphicsContentDao inside the Robolectric application context, judging it only by its
 * public calls. Each test starts from an empty store, inserts drawings or records, then reads them
 * back by list, search text, image id or copy source. The tests pin down behaviour callers rely
 * on: a search with no match returns null, a copy gets a suffixed name and records its source id,
 * and the recent-models list keeps six entries under a header.
 */
package com.welvetro.hippo_10.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphicsContentDaoTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own DAO.
     */
    private final GraphicsContentDao dao = new GraphicsContentDao(RuntimeEnvironment.getApplication());

    @Test
    public void insertListSearchAndDelete() {
        assertFalse(dao.isDataExist());
        dao.insertContent(null, "十里铺线", "", "{}", "img1", 0, 0);
        dao.insertContent(null, "城南线", "", "{}", "img2", 0, 0);
        assertTrue(dao.isDataExist());
        assertEquals(2, dao.getAllData(0, null).size());
        List<GraphicsContent> found = dao.getAllData(0, "城南");
        assertEquals(1, found.size());
        assertEquals("img2", found.get(0).getImage_id());
        assertTrue(dao.deleteContent(found.get(0).getId()));
        assertEquals(1, dao.getAllData(0, null).size());
        // A search with no match yields null, not an empty list, so callers must check for null.
        assertNull(dao.getAllData(0, "城南"));
    }

    @Test
    public void lockCopyAndReadByImageId() {
        dao.insertContent(null, "十里铺线", "{\"shapedoc\":{}}", "{}", "img1", 0, 0);
        GraphicsContent gc = dao.getAllData(0, null).get(0);
        dao.updateContentLock(gc.getId(), 1);
        assertEquals(1, dao.getGraphicsContentByImageId("img1").getLock());
        dao.updateContentLock(gc.getId(), 0);
        assertEquals(0, dao.getGraphicsContentByImageId("img1").getLock());

        assertFalse(dao.isExistCopy(gc.getId()));
        // The copy gets its own image id so the lookup below finds the copy instead of the
        // original.
        gc.image_id = "img-copy";
        dao.copyGraphics(gc);
        assertTrue(dao.isExistCopy(gc.getId()));
        GraphicsContent copy = dao.getGraphicsContentByImageId("img-copy");
        assertEquals("十里铺线 - 修正版", copy.getName());
        assertEquals(gc.getId(), copy.getSource());
        assertEquals("{\"shapedoc\":{}}", copy.getContent());
    }

    @Test
    public void speedModePeopleInfoAndTime() {
        // With nothing stored, the DAO still returns an object, but its id is null.
        assertNull(dao.getSpeedModePeopleInfo().getId());
        SpeedModePeopleInfo smp = new SpeedModePeopleInfo();
        smp.setName("张三");
        smp.setCompany("城区供电所");
        dao.insertOrUpdate(smp);
        SpeedModePeopleInfo stored = dao.getSpeedModePeopleInfo();
        assertEquals("张三", stored.getName());
        stored.setCompany("郊区供电所");
        dao.insertOrUpdate(stored);
        assertEquals("郊区供电所", dao.getSpeedModePeopleInfo().getCompany());

        dao.insertContent(null, "十里铺线", "", "{}", "img1", 1, 1);
        // modifySpeedInfo takes no id. The only row is the one inserted above with its last two
        // arguments set to 1, and getAllData(1, ...) lists it.
        dao.modifySpeedInfo("00:12:34");
        assertEquals("00:12:34", dao.getAllData(1, null).get(0).getSpeedTime());
    }

    @Test
    public void recentModelsKeepTheLatestSix() {
        for (int i = 1; i <= 7; i++) {
            // new Date(i) is i milliseconds after the epoch, so each insert is later than the one
            // before and S11-7 is the newest.
            dao.insertModelsUsually("S11-" + i, "former", new Date(i));
        }
        // Seven inserts keep six; the oldest goes.
        assertEquals(Arrays.asList("常用型号", "S11-7", "S11-6", "S11-5", "S11-4", "S11-3", "S11-2"),
                Arrays.asList(dao.getUsuallyModels("former")));
        // Taking a kept model again moves it to the top and drops none.
        dao.insertModelsUsually("S11-2", "former", new Date(8));
        // After the header, entries run newest first; S11-2 now carries time 8.
        assertEquals(Arrays.asList("常用型号", "S11-2", "S11-7", "S11-6", "S11-5", "S11-4", "S11-3"),
                Arrays.asList(dao.getUsuallyModels("former")));
    }
}
