package app.channel;

public final class JsonPayload {

  public final int type;

  public final String json;

  public final String location;

  public JsonPayload(String json, String location, int i) {
    this.type = i;
    this.json = json;
    this.location = location;
  }

  @Override
  public String toString() {
    // Only type 2 prints the JSON and location. The readers here create type 0, which falls back
    // to Object.toString.
    switch (type) {
      case 2:
        String str = this.json;
        String str2 = this.location;
        return str + ", " + str2;
      default:
        return super.toString();
    }
  }
}
