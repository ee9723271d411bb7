package com.meldarel.prompt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.BaseConfBean;
import com.meldarel.prompt.net.Requst.CenterRequestDao;
import com.meldarel.prompt.net.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestDaoTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T> RxNetCallback<T> callback(AtomicReference<T> result, AtomicReference<ApiException> error) {
        return new RxNetCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public void onError(ApiException e) {
                error.set(e);
            }
        };
    }

    @Test
    public void baseConfIsParsedFromTheServer() {
        AtomicReference<BaseConfBean> conf = new AtomicReference<>();
        AtomicReference<ApiException> error = new AtomicReference<>();
        CenterRequestDao.getInstance().getBaseConf(BaseApplication.mContext, callback(conf, error));
        Waits.idleMainUntil(() -> conf.get() != null || error.get() != null);
        assertNull(error.get());
        assertEquals(0, conf.get().getCode());
        assertEquals(server.url() + "/page/xy", conf.get().getInfo().getXy());
    }

    @Test
    public void aFailedRequestReachesOnErrorAsApiException() {
        System.setProperty("prompt.server", "http://127.0.0.1:1");
        AtomicReference<BaseConfBean> conf = new AtomicReference<>();
        AtomicReference<ApiException> error = new AtomicReference<>();
        CenterRequestDao.getInstance().getBaseConf(BaseApplication.mContext, callback(conf, error));
        Waits.idleMainUntil(() -> error.get() != null);
        assertNull(conf.get());
        assertEquals(StatusCode.STATUS_CODE_FAIL, error.get().getCode());
        assertTrue(error.get().getMessage() != null);
    }
}
