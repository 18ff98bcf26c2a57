package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.Praise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DbUtilsTest {

    private DbUtils open(int version, DbUtils.DbUpgradeListener listener) {
        return DbUtils.create(RuntimeEnvironment.getApplication(), "test_db", version, listener).configAllowTransaction(true);
    }

    @Test
    public void channelsRoundTripThroughSelectorsUpdatesAndDeletes() throws Exception {
        DbUtils db = open(1, null);
        assertNull(db.findAll(ChannelItem.class));
        assertEquals(0, db.count(ChannelItem.class));

        db.saveAll(Arrays.asList(new ChannelItem(7, "O'Brien \"local\"", 2, null, 1, 0, "a", 0),
                new ChannelItem(3, "city", 1, null, 1, 1, "b", 1),
                new ChannelItem(5, "sport", 3, null, 0, 0, "c", 0)));
        assertEquals(3, db.count(ChannelItem.class));

        List<ChannelItem> checked = db.findAll(Selector.from(ChannelItem.class).where("checked", "=", 1).orderBy("orderno", true));
        assertEquals(Arrays.asList(7, 3), Arrays.asList(checked.get(0).getId(), checked.get(1).getId()));
        assertEquals("O'Brien \"local\"", checked.get(0).getName());
        assertEquals(5, db.<ChannelItem>findFirst(Selector.from(ChannelItem.class).where("is_lock", "=", 0)
                .and(WhereBuilder.b("name", "=", "sport").or("orderno", ">", 5))).getId());
        assertEquals(2, db.findAll(Selector.from(ChannelItem.class).where("id", "in", new int[]{3, 5})).size());

        ChannelItem city = db.findById(ChannelItem.class, 3);
        city.setName("renamed");
        city.setOrderno(9);
        db.update(city, "orderno");
        city = db.findById(ChannelItem.class, 3);
        assertEquals("city", city.getName());
        assertEquals(9, city.getOrderno());

        db.execNonQuery("update ChannelItem set checked = 0");
        city.setChecked(4);
        db.saveOrUpdateAll(Arrays.asList(city));
        assertEquals(1, db.findAll(Selector.from(ChannelItem.class).where("checked", ">", 0)).size());

        db.delete(ChannelItem.class, WhereBuilder.b("id", "in", Arrays.asList(3, 7)));
        db.deleteById(ChannelItem.class, 5);
        assertEquals(0, db.count(ChannelItem.class));
    }

    @Test
    public void generatedKeysAreBoundOnSaveOrUpdateAndNullValuesMatchIsNull() throws Exception {
        DbUtils db = open(1, null);
        Praise first = new Praise(1, "u1", "news9", 1);
        db.saveOrUpdate(first);
        Praise second = new Praise(1, null, "news9", 0);
        db.saveOrUpdate(second);
        assertNotEquals(0, first.getId());
        assertNotEquals(first.getId(), second.getId());

        first.setIsPraise(0);
        db.update(first, "isPraise");
        Praise found = db.findFirst(Selector.from(Praise.class).where("userId", "=", "u1").and("relativeId", "=", "news9"));
        assertEquals(0, found.getIsPraise());
        assertEquals(second.getId(), db.<Praise>findFirst(Selector.from(Praise.class).where("userId", "=", null)).getId());

        db.delete(found);
        assertEquals(1, db.count(Praise.class));
    }

    @Test
    public void aNewVersionReachesTheUpgradeListenerWhichMayDropTheTables() throws Exception {
        open(1, null).save(new ChannelItem(1, "news", 1, null, 1, 0, "n", 0));
        final int[] versions = new int[2];
        DbUtils db = open(2, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                versions[0] = oldVersion;
                versions[1] = newVersion;
                try {
                    db.dropDb();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(1, versions[0]);
        assertEquals(2, versions[1]);
        assertNull(db.findAll(ChannelItem.class));
    }
}
