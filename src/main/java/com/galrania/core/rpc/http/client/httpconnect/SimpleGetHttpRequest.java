/*
 * Bodiless request used for GET and DELETE: it connects the prepared connection and wraps it as
 * the response, sending nothing because output is disabled.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

public class SimpleGetHttpRequest extends AbstractHttpRequest {
  private HttpURLConnection connection;

  SimpleGetHttpRequest(HttpURLConnection connection) {
    this.connection = connection;
  }

  protected ClientHttpResponse doExecute() throws IOException {
    connection.connect();
    return new SimpleClientHttpResponse(connection);
  }

}
