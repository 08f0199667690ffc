package de.mibetix.pos.planet.endpoint.shop;

import com.google.gson.Gson;

import de.mibetix.pos.planet.EndPoint;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The outside shop that answers voucher values the planet doesn't hold:
 * GET &lt;url&gt;/&lt;voucher code&gt; (with the Authorization header, if set) answers the JSON form of
 * {@link VoucherShopData}; 404 means the shop doesn't know the code.
 */
public class ShopEndPoint extends EndPoint {

  private final String pattern;

  public ShopEndPoint(String urlString, String authorization, String pattern) {
    super(urlString, authorization);
    this.pattern = pattern;
  }

  /** Only codes matching the pattern (a regular expression; none set means all) are sent to the shop. */
  public boolean isAcceptablePattern(String voucherCd) {
    // A null code is never acceptable. matches must fit the whole code, not just a part of it.
    return voucherCd != null && (pattern == null || voucherCd.matches(pattern));
  }

  public VoucherShopData getVoucherShopData(String voucherCd) throws IOException {
    // URLEncoder encodes form style, turning a space into '+', which a path reads as a literal
    // plus. So spaces become %20, e.g. "AB 12" goes out as "AB%2012".
    URL url = new URL(getUrlString() + "/" + URLEncoder.encode(voucherCd, "UTF-8").replace("+", "%20"));
    HttpURLConnection con = (HttpURLConnection) url.openConnection();
    try {
      if (getAuthorization() != null) {
        con.setRequestProperty("Authorization", getAuthorization());
      }
      // 404 yields an empty VoucherShopData: all flags false and the price null. Other error codes
      // make getInputStream throw an IOException.
      if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
        return new VoucherShopData();
      }
      try (Reader r = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
        return new Gson().fromJson(r, VoucherShopData.class);
      }
    } finally {
      // Runs on every path, including after an exception.
      con.disconnect();
    }
  }
}
