package com.welvetro.hippo_10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvetro.hippo_10.component.ToolsTest;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

/** The upload after a save reaches a real SFTP server on this machine (files.example is 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class SftpUploadTest extends EditorTestBase {
    private SshServer server;
    private Path root;

    @Before
    public void startServer() throws Exception {
        root = Files.createTempDirectory("sftp");
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(22);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(root.resolve("hostkey.ser"));
        hostKey.setAlgorithm("RSA");
        server.setKeyPairProvider(hostKey);
        // Robolectric's security provider takes no EC keys from the JDK's: finite-field DH it is.
        server.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
                Collections.singletonList(BuiltinDHFactories.dhg14_256), ServerBuilder.DH2KEX));
        server.setPasswordAuthenticator((user, password, session) ->
                "appdata".equals(user) && "YOUR_SFTP_PASSWORD".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop(true);
    }

    @Test
    public void savedDrawingIsUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("860000000000001");
        newDrawing();
        drawOutlineAndFeeder();
        click(R.id.btn_save);

        File folder = root.resolve("home/appdata/10kVApp/android_upload").toFile();
        File[] uploaded = null;
        for (int i = 0; i < 200 && (uploaded == null || uploaded.length == 0); i++) {
            Thread.sleep(50);
            uploaded = folder.listFiles();
        }
        assertEquals(1, uploaded.length);
        String name = uploaded[0].getName();
        assertTrue(name, name.matches("城南线-860000000000001-\\d{8} \\d{6}\\.zip"));
        String xml = "";
        for (int i = 0; i < 100 && !xml.contains("</distr:dfcim>"); i++) {
            Thread.sleep(50);
            try {
                xml = ToolsTest.readZippedXml(uploaded[0].getPath());
            } catch (Exception | AssertionError stillWriting) {
                // The server has not yet written the zip's first entry whole.
            }
        }
        assertTrue(xml.contains("<cellPhone10>"));
    }
}
