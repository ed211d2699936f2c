package database;

public interface MaintainerFactory {
    Maintainer createMenuPresenter();
}
