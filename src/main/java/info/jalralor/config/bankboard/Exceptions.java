/*
 * Checked exception hierarchy for configuration and device errors. Each of the three concrete
 * subclasses builds its message as a fixed Russian description, then ": ", then either the given
 * text or the wrapped exception's message. Those subclasses keep only that message text and never
 * attach the wrapped exception as the cause.
 */
package info.jalralor.config.bankboard;

/**
 * Содержит классы, описывающие возможные исключительные ситуации.
 */
public abstract class Exceptions {
    /**
     * Описывает базовое исключение, от которого наследуются все остальные конкретные исключения.
     */
    public static abstract class Base extends Exception {	
    	/**
    	 * @param description описание исключительной ситуации
    	 */
        public Base(String description) {
            super(description);
        }

        /**
         * Keeps e as the cause, but none of the subclasses below calls this constructor.
         */
        public Base(Exception e) {
            super(e);
        }
    }

    public static class ConfigurationParsingFailed extends Base {
        private static final String DESCRIPTION =
    		"Ошибка при чтении файла конфигурации";
        
        public ConfigurationParsingFailed(Exception e) {		
    		// Only e.getMessage() is copied into the text. If that message is null, the text ends
    		// with the word null.
    		super(DESCRIPTION + ": " + e.getMessage());
    	}
    	
    	public ConfigurationParsingFailed(String msg) {		
    		super(DESCRIPTION + ": " + msg);
    	}
    }
    
    public static class WrongDeviceSettings extends Base {
        private static final String DESCRIPTION = 
    		"Недопустимая конфигурация устройства";
       
    	public WrongDeviceSettings(Exception e) {		
    		super(DESCRIPTION + ": " + e.getMessage());	
    	}
    	
    	public WrongDeviceSettings(String msg) {		
    		super(DESCRIPTION  + ": " + msg);
    	}
    }
    
    public static class DeviceNotFound extends Base {
        private static final String DESCRIPTION = 
    		"Отсутствует информация об устройстве";
        
    	public DeviceNotFound(Exception e) {
    		super(DESCRIPTION + ": " + e.getMessage());
    	}
    	
    	public DeviceNotFound(String msg) {
    		super(DESCRIPTION + ": " + msg);
    	}
    }
    
}
