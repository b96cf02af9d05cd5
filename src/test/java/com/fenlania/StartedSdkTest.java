package com.fenlania;

import com.fenlania.server.SurveyServerStub;

import org.junit.Before;
import org.junit.BeforeClass;

// A survey stand-in for the test class (its JVM) and a started SDK for each test
public abstract class StartedSdkTest {

    /**
     * Shared by every test in the class, so tests compare counts with values taken before.
     */
    protected static SurveyServerStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = Fixtures.startStub(100);
    }

    @Before
    public void start() throws Exception {
        Fixtures.start();
    }
}
