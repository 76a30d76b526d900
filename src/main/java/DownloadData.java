/**
 * Holds one private string field preset to a fixed tagged data value.
 */
public class DownloadData {
    private String spigotData = "<dData>[93375] userID:123321 downloadNonce:9379992</dData>";

}
