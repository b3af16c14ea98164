/*
 * Holds the shared services that the controller and scenes reach through one object, and wires
 * them together in create. create fills every field through its setters, then hands the finished
 * container to the info manager and the billing service. Only after that does it ask billing to
 * check its inventory, so billing can already reach the other managers. The Director passed in
 * exists before this container does, so it reaches the container later through
 * ScreenManager.getManagers() rather than at construction.
 */
package com.obbevel.controller;

import com.obbevel.interfaces.IActivityUtils;
import com.obbevel.interfaces.IBilling;
import com.obbevel.interfaces.IFlurryService;
import com.obbevel.interfaces.IPlayService;

public class IManagers {
    private Director director;
    private TextureManager textureManager;
    private TextManager textManager;
    private InfoManager infoManager;
    private IBilling billing;
    private IPlayService playService;
    private IActivityUtils activityUtils;
    private IFlurryService flurryService;

    public static IManagers create(Director director, TextureManager textureManager, TextManager textManager, InfoManager infoManager, IBilling billing, IPlayService playService, IActivityUtils activityUtils, IFlurryService flurryService) {
        IManagers managers = new IManagers();
        managers.setDirector(director);
        managers.setTextureManager(textureManager);
        managers.setTextManager(textManager);
        managers.setInfoManager(infoManager);
        managers.setBilling(billing);
        managers.setPlayService(playService);
        managers.setActivityUtils(activityUtils);

        managers.setFlurryService(flurryService);

        // These back-references must be in place before checkInventory below, and before
        // InfoManager builds its Skills, which take this container.
        infoManager.setManagers(managers);
        billing.setManagers(managers);
        billing.checkInventory();
        return managers;
    }

    public Director getDirector() {
        return director;
    }

    public void setDirector(Director director) {
        this.director = director;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setTextureManager(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public TextManager getTextManager() {
        return textManager;
    }

    public void setTextManager(TextManager textManager) {
        this.textManager = textManager;
    }

    public InfoManager getInfoManager() {
        return infoManager;
    }

    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    public IBilling getBilling() {
        return billing;
    }

    public IPlayService getPlayService() {
        return playService;
    }

    public void setBilling(IBilling billing) {
        this.billing = billing;
    }

    public void setPlayService(IPlayService playService) {
        this.playService = playService;
    }

    public IActivityUtils getActivityUtils() {
        return activityUtils;
    }

    public void setActivityUtils(IActivityUtils activityUtils) {
        this.activityUtils = activityUtils;
    }

    public IFlurryService getFlurryService() {
        return flurryService;
    }

    public void setFlurryService(IFlurryService flurryService) {
        this.flurryService = flurryService;
    }
}
