/*
 * Tests what UploadPartraitToServer sends by pointing it at a local HTTP server that copies each
 * request body into a buffer. upload() starts that server, runs the uploader on the test thread
 * with an ImageView holding the given drawable, stops the server and returns the captured bytes
 * for the tests to inspect.
 */
package com.example.uploadheadpartraittoserver;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadPartraitToServerTest
{
	private byte[] upload(String username, BitmapDrawable image) throws Exception
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Port 0 lets the system pick a free port, read back later through getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/index.aspx", exchange ->
		{
			exchange.getRequestBody().transferTo(body);
			// A length of -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setImageDrawable(image);
		// run(): an exception fails the test
		new UploadPartraitToServer(view, username, "127.0.0.1:" + server.getAddress().getPort()).run();
		server.stop(0);
		return body.toByteArray();
	}

	@Test
	public void uploadsHeaderThenPng() throws Exception
	{
		byte[] sent = upload("bob", new BitmapDrawable(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888)));
		// The first 15 bytes must be this text header, so the PNG decode below starts at offset
		// 15.
		assertEquals("HEAD0007bob.png", new String(sent, 0, 15));
		assertEquals(6, BitmapFactory.decodeByteArray(sent, 15, sent.length - 15).getWidth());
	}

	@Test
	public void sendsNothingWithoutUsernameOrBitmap() throws Exception
	{
		// Zero captured bytes means either no request reached the server or its body was empty.
		assertEquals(0, upload(null, null).length);
		assertEquals(0, upload("bob", null).length);
		assertEquals(0, upload("bob", new BitmapDrawable((Bitmap)null)).length);
	}
}
