/*
 * Contract for fetchers that deliver loaded data through a callback.
 */
package unnamed;

public interface DataFetcher2 {

  void loadData(
      LoadContext loadContext, LoadCallback loadCallback);

  void cleanup();

  void cancel();

  Class getDataClass();

  DataSource getDataSource();
}
