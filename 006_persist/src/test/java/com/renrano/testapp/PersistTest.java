/*
 * Tests for the persist module in a plain Spring context without a web server. The context holds
 * two data source beans on a local MariaDB database. Static hooks create the persist_note and
 * persist_tag tables over JDBC before all tests and drop them afterwards. The tests cover that
 * only one data source starts a pool, validation before save and update, ValidateUtil rules,
 * cached findById, a model keyed on tag_id, and ModelUtil helpers.
 */
package com.renrano.testapp;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Model;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.persist.base.CacheModel;
import com.renrano.framework.persist.config.BaseDataSource;
import com.renrano.framework.persist.util.ModelUtil;
import com.renrano.framework.persist.util.ValidateUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Both classes are registered as beans, and OtherDataSource repeats NoteDataSource's mappings.
 */
@SpringJUnitConfig({PersistTest.NoteDataSource.class, PersistTest.OtherDataSource.class})
@TestPropertySource(properties = {"db.url=" + PersistTest.URL, "db.username=renrano", "db.password=renrano"})
public class PersistTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/renrano";

    public static class Note extends CacheModel<Note> {
        static final Note dao = new Note().dao();

        @Override
        protected void validate() {
            // The title is required and may be at most 20 characters long.
            validator().notEmpty("title").max("title", 20);
        }
    }

    public static class Tag extends CacheModel<Tag> {
        @Override
        protected void validate() {
        }
    }

    public static class NoteDataSource extends BaseDataSource {
        @Override
        protected void addMappings(ActiveRecordPlugin arp) {
            arp.addMapping("persist_note", Note.class);
            arp.addMapping("persist_tag", "tag_id", Tag.class);
        }
    }

    // A second bean with the same mappings, used to check that only one pool is started.
    public static class OtherDataSource extends NoteDataSource {
    }

    // Injected as the list of every BaseDataSource bean in the context.
    @Autowired
    List<BaseDataSource> dataSources;

    private static void execute(String sql) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, "renrano", "renrano")) {
            connection.createStatement().execute(sql);
        }
    }

    @BeforeAll
    static void createTable() throws SQLException {
        execute("drop table if exists persist_note");
        execute("create table persist_note (id varchar(36) primary key, title varchar(100), n_int int, n_long bigint)");
        execute("drop table if exists persist_tag");
        execute("create table persist_tag (tag_id varchar(36) primary key)");
    }

    @AfterAll
    static void dropTable() throws SQLException {
        execute("drop table persist_note");
        execute("drop table persist_tag");
    }

    // The id is an Object so the key returned by getID() can be passed in as is.
    private static Note note(Object id, String title) {
        return new Note().set("id", id).set("title", title);
    }

    @Test
    public void onlyTheFirstDataSourceStartsAPool() {
        assertEquals(2, dataSources.size());
        // Exactly one of the two beans is expected to hold a Druid pool, and Db queries still work
        // through it.
        assertEquals(1, dataSources.stream().filter(ds -> ReflectionTestUtils.getField(ds, "druid") != null).count());
        assertNotNull(Db.queryLong("select count(*) from persist_note"));
    }

    @Test
    public void saveAndUpdateValidateFirst() {
        Note note = new Note();
        note.setID();
        note.set("title", " ");
        // A blank title is rejected, and the missing row shows that validation ran before the
        // insert.
        assertThrows(ValidateException.class, note::save);
        assertNull(Db.findById("persist_note", note.getID().toString()));

        note.set("title", "ok").set("n_int", 5).set("n_long", 6L);
        assertTrue(note.save());
        Note found = Note.dao.findById(note.getID());
        assertEquals(note.getID(), found.getID());
        // getNum is expected to give Integer values for both the int and the bigint column. On the
        // text column title it is expected to throw NullPointerException.
        assertEquals(Integer.valueOf(5), found.getNum("n_int"));
        assertEquals(Integer.valueOf(6), found.getNum("n_long"));
        assertThrows(NullPointerException.class, () -> found.getNum("title"));

        // Fresh Notes with the same id are used. An empty title and a 21-character title are both
        // rejected, and the stored title stays "ok".
        assertThrows(ValidateException.class, () -> note(note.getID(), "").update());
        assertThrows(ValidateException.class, () -> note(note.getID(), "012345678901234567890").update());
        assertEquals("ok", Db.queryStr("select title from persist_note where id = ?", note.getID().toString()));
    }

    @Test
    public void validateRules() {
        // The note is never saved; the validator reads its values straight from the model.
        Note note = note("1", "abc");
        ValidateUtil validator = new ValidateUtil(note);
        // n_int was never set, so notEmpty fails.
        assertThrows(ValidateException.class, () -> validator.notEmpty("n_int"));
        validator.min("title", 3).max("title", 3).minMax("title", 3, 3).length("title", 3, 3);
        // "abc" has length 3, so a minimum of 4, a maximum of 2 and a range of 1 to 2 all fail.
        assertThrows(ValidateException.class, () -> validator.min("title", 4));
        assertThrows(ValidateException.class, () -> validator.max("title", 2));
        assertThrows(ValidateException.class, () -> validator.minMax("title", 1, 2));
        // length fails on the unset n_int even though its range starts at 0.
        assertThrows(ValidateException.class, () -> validator.length("n_int", 0, 9));
        // notNull passes for a non-null object, and null throws with the given message.
        ValidateUtil.notNull(note, "x");
        assertEquals("missing", assertThrows(ValidateException.class, () -> ValidateUtil.notNull(null, "missing")).getMessage());
    }

    @Test
    public void findByIdIsCached() {
        String id = "cached-1";
        note(id, "a").save();
        assertEquals("a", Note.dao.findById(id).getStr("title"));
        // Db.update goes around the model, so the cache still returns "a".
        Db.update("update persist_note set title = ? where id = ?", "b", id);
        assertEquals("a", Note.dao.findById(id).getStr("title"));

        // Updating through the model is expected to refresh the cached entry.
        note(id, "c").update();
        assertEquals("c", Note.dao.findById(id).getStr("title"));

        note(id, "c").delete();
        // After the delete the cache is expected to give null, as it does for an id that never
        // existed.
        assertNull(Note.dao.findById(id));
        assertNull(Note.dao.findById("not-there"));

        // a model whose key column is not named id
        assertTrue(new Tag().set("tag_id", "t1").save());
        assertTrue(new Tag().set("tag_id", "t1").delete());
        // The row is confirmed gone by looking it up with the key column named explicitly.
        assertNull(Db.findById("persist_tag", "tag_id", "t1"));
    }

    @Test
    public void modelUtil() {
        // toJson output is expected to contain the attribute, and getMap and getArray parse JSON
        // text. extractToSqlIn quotes each value and doubles embedded quotes.
        assertTrue(ModelUtil.toJson(note("1", "a")).contains("\"title\":\"a\""));
        assertEquals(1, ModelUtil.getMap("{\"a\":1}").get("a"));
        assertEquals(Arrays.asList(1, 2), ModelUtil.getArray("[1,2]", Integer.class));
        assertEquals("'a','b''c'", ModelUtil.extractToSqlIn(Arrays.<Model>asList(note("1", "a"), note("2", "b'c")), "title"));
    }
}
