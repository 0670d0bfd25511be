/*
 * Immutable pair of a JSON string and the name of the place it was read from; type only matters to
 * toString, where 2 prints both values.
 */
package app.channel;

public final class JsonPayload {

  public final int type;

  public final String json;

  public final String location;

  public JsonPayload(String json, String location, int type) {
    this.type = type;
    this.json = json;
    this.location = location;
  }

  @Override
  public String toString() {
    switch (type) {
      case 2:
        return this.json + ", " + this.location;
      default:
        return super.toString();
    }
  }
}
