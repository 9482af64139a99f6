/*
 * Integration tests that run the framework in one Spring Boot app on a random port, pointed at a
 * local MariaDB database through the db.* properties. Static hooks create the renrano_note and
 * renrano_tag tables over plain JDBC before all tests and drop them afterwards. The tests share
 * these tables, so each test uses its own ids. The class extends AbstractBaseController so that
 * wrap and success can be called directly. Other tests drive the endpoints of
 * RenranoTestApplication or use the injected SID holder, interceptors, sequencer and data source
 * bean.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONObject;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Record;
import com.jfinal.plugin.druid.DruidPlugin;
import com.renrano.framework.base.AbstractBaseController;
import com.renrano.framework.component.interceptor.FeignInterceptor;
import com.renrano.framework.component.interceptor.SIDHolder;
import com.renrano.framework.component.sequence.Sequencer;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.util.ConfigUtil;
import com.renrano.framework.util.ModelUtil;
import com.renrano.framework.wrapper.JSONResult;
import com.renrano.testapp.RenranoTestApplication.Note;
import com.renrano.testapp.RenranoTestApplication.Tag;

import feign.Feign;
import feign.RequestLine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"db.url=" + RenranoTest.URL, "db.username=renrano", "db.password=renrano"})
public class RenranoTest extends AbstractBaseController {

    // The same URL feeds both the app's db.url property and the JDBC helper, so both see one
    // schema.
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/renrano";

    @LocalServerPort
    int port;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    SIDHolder holder;

    @Autowired
    Sequencer sequencer;

    @Autowired
    FeignInterceptor feignInterceptor;

    interface EchoClient {
        @RequestLine("GET /echo")
        String echo();
    }

    @Autowired
    RenranoTestApplication.NoteDataSource dataSource;

    // Opens its own connection for each statement, outside the application's pool, so the static
    // lifecycle hooks can use it without any bean.
    private static void execute(String sql) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, "renrano", "renrano")) {
            connection.createStatement().execute(sql);
        }
    }

    // Dropping first means a table left by an aborted run does not make the create fail.
    @BeforeAll
    static void createTable() throws SQLException {
        execute("drop table if exists renrano_note");
        execute("create table renrano_note (id varchar(36) primary key, title varchar(100))");
        execute("drop table if exists renrano_tag");
        execute("create table renrano_tag (tag_id varchar(36) primary key)");
    }

    @AfterAll
    static void dropTable() throws SQLException {
        execute("drop table renrano_note");
        execute("drop table renrano_tag");
    }

    // The path is relative to the random-port base URL that TestRestTemplate is bound to.
    private JSONObject get(String path) {
        return JSONObject.parseObject(rest.getForObject(path, String.class));
    }

    // Builds an unsaved Note. Nothing reaches the database until save, update or delete is called.
    private static Note note(String id, String title) {
        return new Note().set("id", id).set("title", title);
    }

    // With an x-sid header of 77, /sid is expected to return 77 as "sid" and a different value as
    // "new". Without the header, a positive generated value is expected.
    @Test
    public void sidComesFromTheHeaderOrIsGenerated() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("x-sid", "77");
        String body = rest.exchange("/sid", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
        JSONObject adopted = JSONObject.parseObject(body).getJSONObject("data");
        assertEquals(77L, adopted.getLongValue("sid"));
        assertNotEquals(77L, adopted.getLongValue("new"));

        long generated = get("/sid").getJSONObject("data").getLongValue("sid");
        assertTrue(generated > 0 && generated != 77L);
    }

    @Test
    public void wrapGivesTheEnvelope() {
        assertEquals("s", wrap("s").dataString());
        assertEquals(5L, wrap(5L).getLongValue(JSONResult.KEY_DATA));
        assertEquals("true", wrap(true).dataString());
        JSONObject object = new JSONObject();
        object.put("k", "v");
        assertEquals("v", wrap(object).data().getString("k"));
        assertEquals(1, wrap(Collections.singletonList(new Record().set("id", 1))).dataArray().getJSONObject(0).getIntValue("id"));
        assertEquals("t", ((JSONObject) wrap(new Note().set("title", "t")).get(JSONResult.KEY_DATA)).getString("title"));
        assertEquals(2, ((JSONObject) wrap(new Record().set("id", 2)).get(JSONResult.KEY_DATA)).getIntValue("id"));
        // A null Model is expected to give an empty data object rather than fail.
        assertTrue(wrap((Model) null).data().isEmpty());
        // Wrapping a JSONResult inside another one is expected to be rejected.
        assertThrows(IllegalArgumentException.class, () -> wrap(new JSONResult()));
        assertEquals("success", success().data().getString("message"));
    }

    @Test
    public void emptyListIsWrittenWhole() {
        JSONObject result = get("/empty-list");
        assertEquals("0", result.getString("status"));
        assertEquals(0, result.getJSONArray("data").size());
    }

    @Test
    public void errorsBecomeResults() {
        // A ValidateException is expected to keep its code, here 5. Any other exception is
        // expected to become status "1" with code 99 and no "cause" field.
        assertEquals(5, get("/fail/validate").getIntValue("code"));
        JSONObject other = get("/fail/other");
        assertEquals("1", other.getString("status"));
        assertEquals(99, other.getIntValue("code"));
        assertNull(other.get("cause"));
        // An unknown path is expected to yield this plain-text message rather than a JSON result.
        assertEquals("请求的资源/nope不存在！", rest.getForObject("/nope", String.class));
    }

    @Test
    public void restTemplateSendsTheSid() {
        // The holder value set just before the call is expected to reach /echo as the x-sid header
        // through the injected RestTemplate.
        holder.setSid(55L);
        assertEquals("55", restTemplate.getForObject("http://localhost:" + port + "/echo", String.class));
    }

    @Test
    public void feignCallSendsTheSid() {
        holder.setSid(31337L);
        // The client is built by hand, so the only way the header gets sent is the
        // feignInterceptor added here.
        EchoClient client = Feign.builder().requestInterceptor(feignInterceptor)
                .target(EchoClient.class, "http://localhost:" + port);
        assertEquals("31337", client.echo());
    }

    // Expects 1000 ids in a row to rise strictly, and the last one to decode with dataCenterId 1.
    @Test
    public void sequencerIdsAreDistinctAndDecodable() {
        long previous = 0;
        for (int i = 0; i < 1000; i++) {
            long id = sequencer.genId();
            assertTrue(id > previous);
            previous = id;
        }
        JSONObject decoded = sequencer.decode(previous);
        assertEquals(1L, decoded.getLongValue("dataCenterId"));
        // The expected sequence is the id's low 8 bits, the field width this check assumes.
        assertEquals(previous & 0xff, decoded.getLongValue("sequence"));
    }

    @Test
    public void modelsValidateBeforeWriting() {
        assertNotNull(ReflectionTestUtils.getField(dataSource, "druid"));
        // Note.validate rejects a blank title. The following findById shows that nothing was
        // written.
        assertThrows(ValidateException.class, () -> note("v1", " ").save());
        assertNull(Db.findById("renrano_note", "v1"));
        assertTrue(note("v1", "ok").save());
        assertThrows(ValidateException.class, () -> note("v1", "").update());
        // The title here is 21 characters, one over the limit of 20, so the update is rejected and
        // the stored title stays "ok".
        assertThrows(ValidateException.class, () -> note("v1", "012345678901234567890").update());
        assertEquals("ok", Db.queryStr("select title from renrano_note where id = ?", "v1"));
        Note generated = new Note();
        // setID fills the key before save, and findById with that key is expected to return the
        // same row.
        generated.setID();
        assertTrue(generated.set("title", "g").save());
        assertEquals(generated.getID(), Note.dao.findById(generated.getID()).getID());
    }

    @Test
    public void findByIdIsCached() {
        note("c1", "a").save();
        assertEquals("a", Note.dao.findById("c1").getStr("title"));
        // Db.update goes around the model, so the cached "a" is still returned.
        Db.update("update renrano_note set title = ? where id = ?", "b", "c1");
        assertEquals("a", Note.dao.findById("c1").getStr("title"));
        // Updating through the model is expected to refresh the cache, and the delete below is
        // expected to clear it.
        note("c1", "c").update();
        assertEquals("c", Note.dao.findById("c1").getStr("title"));
        note("c1", "c").delete();
        assertNull(Note.dao.findById("c1"));
        // a model whose key column is not named id
        assertTrue(new Tag().set("tag_id", "t1").save());
        assertTrue(new Tag().set("tag_id", "t1").delete());
    }

    // initArp builds ActiveRecordPlugins on the app's Druid pool. A named plugin gets a "main-"
    // prefixed config name, and every unnamed call gets a distinct name, so the plugins can start
    // side by side. They are stopped at the end so their configs do not linger.
    @Test
    public void configUtilPluginsStart() {
        DruidPlugin druid = (DruidPlugin) ReflectionTestUtils.getField(dataSource, "druid");
        ActiveRecordPlugin plain = ConfigUtil.initArp(druid);
        ActiveRecordPlugin named = ConfigUtil.initArp("main", druid);
        assertTrue(plain.start() && named.start());
        assertTrue(named.getConfig().getName().startsWith("main-"));
        assertNotEquals(plain.getConfig().getName(), ConfigUtil.initArp(druid).getConfig().getName());
        plain.stop();
        named.stop();
    }

    @Test
    public void extractToSqlInQuotes() {
        // Each value is quoted and embedded single quotes are doubled, so b'c becomes 'b''c'.
        assertEquals("'a','b''c'", ModelUtil.extractToSqlIn(Arrays.<Model>asList(note("1", "a"), note("2", "b'c")), "title"));
    }
}
